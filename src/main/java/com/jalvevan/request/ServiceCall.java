/*
 * StateHolder over ConfigResult that notifies ResultListener instances with the value it currently
 * holds, set up with a middleware and optional plugins.
 */
package com.jalvevan.request;

import com.jalvevan.store.Middleware;
import com.jalvevan.store.Payloaded;
import com.jalvevan.store.PluginHost;
import com.jalvevan.store.StateHolder;

public final class ServiceCall extends StateHolder<ConfigResult, ResultListener> {

    @SafeVarargs
    public ServiceCall(ConfigResult value, Middleware<ConfigResult> middleware, Payloaded<ServiceCall>... plugins) {
        super(value, middleware);
        // The PluginHost is not kept in a field; it is given this instance and the plugins during
        // construction.
        new PluginHost<>(this, plugins);
    }

    @Override
    protected void dispatch(ResultListener currentListener) {
        // Passes the value returned by get() at the moment of dispatch.
        currentListener.onResult(get());
    }
}
