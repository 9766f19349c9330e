/*
 * Mutable state of a config load, holding the loading flag, the last error and the last config;
 * the start, success and error transforms change it in place.
 */
package com.jalvevan.config;

public final class LoadState {

    private ServerConfig config;
    private Throwable error;
    private boolean loading;

    public LoadState(boolean loading, Throwable error, ServerConfig config) {
        this.loading = loading;
        this.error = error;
        this.config = config;
    }

    public boolean isLoading() {
        return loading;
    }

    public ServerConfig getConfig() {
        return config;
    }

    public Throwable getError() {
        return error;
    }

    public void setConfig(ServerConfig config) {
        this.config = config;
    }

    public void setError(Throwable error) {
        this.error = error;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Success means not loading and no error, and no config is required; a new LoadState(false,
     * null, null) counts as successful.
     */
    public boolean isSuccess() {
        return !loading && error == null;
    }
}
