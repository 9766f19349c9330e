/*
 * Username and secret pair, with a static decoder built like the others but XOR-ing with 0x19 and
 * 0x5e.
 */
package com.jalvevan.config;

public final class Credentials {

    private String username;
    private String secret;

    // Decodes an obfuscated string by XOR-ing its characters with an alternating key.
    public static String decode(String s) {
        // Same backward walk as AppSettings.decode; a 4-character string uses 0x5e, 0x19, 0x5e and
        // 0x19 at indexes 0 to 3.
        char[] chars = new char[s.length()];
        for (int i = s.length() - 1; i >= 0; ) {
            chars[i] = (char) (s.charAt(i--) ^ 0x19);
            if (i < 0) break;
            chars[i] = (char) (s.charAt(i--) ^ 0x5e);
        }
        return new String(chars);
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
