/*
 * State holding the URL it was built with and its creation time in milliseconds, taken from
 * System.currentTimeMillis.
 */
package com.jalvevan.connection;

/**
 * VPN is sending and receiving data
 */
public final class UrlState extends VpnState {

    private final String url;
    private final long timestamp;

    public UrlState(String url) {
        this.url = url;
        this.timestamp = System.currentTimeMillis();
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getUrl() {
        return url;
    }
}
