/*
 * Data holder for a server configuration: connection fields, two flags, certificate and server
 * arrays, and nested credentials and app settings. Credentials and settings start as new empty
 * objects, so on a freshly constructed instance they are null only after a setter passes null. The
 * static decoder works like the others, XOR-ing from the end with 'a' and 'd'. PreferenceStore
 * stores this object as encrypted JSON, and ConfigRepository.loadConfig emits it.
 */
package com.jalvevan.config;

import com.jalvevan.Certificate;

public final class ServerConfig {

    /**
     * Set here so that getCredentials and getSettings return an object on a freshly constructed
     * instance.
     */
    private Credentials credentials = new Credentials();
    private AppSettings settings = new AppSettings();
    private boolean secure;
    /**
     * Has no default, so getCertificates and getServers return null until they are set.
     */
    private Certificate[] certificates;
    private String[] servers;
    private String name;
    private boolean enabled;
    private String protocol;
    private String port;
    private String host;

    // Decodes an obfuscated string by XOR-ing its characters with an alternating key.
    public static String decode(String s) {
        // The last character is XOR-ed with 'a' and the one before it with 'd', alternating toward
        // index 0; for example, a 2-character string uses 'd' at index 0 and 'a' at index 1.
        char[] chars = new char[s.length()];
        for (int i = s.length() - 1; i >= 0; ) {
            chars[i] = (char) (s.charAt(i--) ^ 'a');
            if (i < 0) break;
            chars[i] = (char) (s.charAt(i--) ^ 'd');
        }
        return new String(chars);
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Credentials getCredentials() {
        return credentials;
    }

    public void setCredentials(Credentials credentials) {
        this.credentials = credentials;
    }

    public AppSettings getSettings() {
        return settings;
    }

    public void setSettings(AppSettings settings) {
        this.settings = settings;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public boolean isSecure() {
        return secure;
    }

    public Certificate[] getCertificates() {
        return certificates;
    }

    public void setCertificates(Certificate[] certificates) {
        this.certificates = certificates;
    }

    public void setServers(String[] servers) {
        this.servers = servers;
    }

    public String[] getServers() {
        return servers;
    }
}
