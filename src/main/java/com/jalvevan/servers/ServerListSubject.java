/*
 * StateHolder for a ServerList that passes the current list to each ServerListObserver. Plugins
 * given to the constructor receive this subject as their payload, so they can reach it after
 * construction.
 */
package com.jalvevan.servers;

import com.jalvevan.store.Middleware;
import com.jalvevan.store.PluginHost;
import com.jalvevan.store.Payloaded;
import com.jalvevan.store.StateHolder;

public final class ServerListSubject extends
        StateHolder<ServerList, ServerListObserver> {
    @SafeVarargs
    public ServerListSubject(ServerList value, Middleware<ServerList> middleware, Payloaded<ServerListSubject>... plugins) {
        super(value, middleware);
        new PluginHost<ServerListSubject>(this, plugins);
    }

    @Override
    protected void dispatch(ServerListObserver listener) {
        listener.accept(get());
    }
}
