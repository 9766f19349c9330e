/*
 * Plain data holder for hosts, session key, version, endpoint and region, plus a static string
 * decoder that other classes use to build their keys.
 */
package com.jalvevan.config;

public final class AppSettings {

    private String[] hosts;
    private String sessionKey;
    private String version;
    private String endpoint;
    private String region;

    // Decodes an obfuscated string by XOR-ing its characters with an alternating key.
    public static String decode(String s) {
        // Walks backward from the last character, XOR-ing alternately with 'L' and then 'e', so
        // the key depends on a character's distance from the end; for a 3-character string,
        // indexes 2, 1 and 0 use 'L', 'e' and 'L'. Empty input returns an empty string.
        char[] chars = new char[s.length()];
        for (int i = s.length() - 1; i >= 0; ) {
            chars[i] = (char) (s.charAt(i--) ^ 'L');
            // For odd lengths the last step leaves i at -1, and this break stops the second read
            // from using a negative index.
            if (i < 0) break;
            chars[i] = (char) (s.charAt(i--) ^ 'e');
        }
        return new String(chars);
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Writes the version field, so getVersion returns whatever is passed here.
     */
    public void setSessionId(String version) {
        this.version = version;
    }

    public String[] getHosts() {
        return hosts;
    }

    public void setHosts(String[] hosts) {
        this.hosts = hosts;
    }
}
