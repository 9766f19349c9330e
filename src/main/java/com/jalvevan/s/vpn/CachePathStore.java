/*
 * Two stored path strings, read by ConfigCacheHandler and written by ConfigWriter.
 */
package com.jalvevan.s.vpn;

public interface CachePathStore {
    String getCachePath();
    void setCachePath(String value);

    String getFallbackPath();
    void setFallbackPath(String value);
}
