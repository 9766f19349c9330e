/*
 * Holder for one certificate plus an array of certificates; CertificateCallback saves the single
 * one to preferences.
 */
package com.jalvevan.request;

import com.jalvevan.Certificate;

public final class ConfigResult {

    private Certificate config;
    private Certificate[] configs;

    public Certificate getConfig() {
        return config;
    }

    public void setConfig(Certificate config) {
        this.config = config;
    }

    public void setConfigs(Certificate[] configs) {
        this.configs = configs;
    }

    public Certificate[] getConfigs() {
        return configs;
    }
}
