/*
 * StateHolder for a ServerSelection that passes the current selection to each
 * ServerConfigObserver. Plugins given to the constructor receive this subject as their payload, so
 * they can reach it after construction.
 */
package com.jalvevan.servers;

import com.jalvevan.store.Middleware;
import com.jalvevan.store.PluginHost;
import com.jalvevan.store.Payloaded;
import com.jalvevan.store.StateHolder;

public final class ServerConfigSubject extends StateHolder<ServerSelection, ServerConfigObserver> {
    @SafeVarargs
    public ServerConfigSubject(ServerSelection value, Middleware<ServerSelection> middleware, Payloaded<ServerConfigSubject>... plugins) {
        super(value, middleware);
        new PluginHost<ServerConfigSubject>(this, plugins);
    }

    @Override
    protected void dispatch(ServerConfigObserver listener) {
        listener.accept(get());
    }
}
