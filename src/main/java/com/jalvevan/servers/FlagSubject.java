/*
 * StateHolder for a FlaggedValue<Boolean> that passes the current value to each FlagObserver.
 * Plugins given to the constructor receive this subject as their payload, so they can reach it
 * later.
 */
package com.jalvevan.servers;

import com.jalvevan.store.Middleware;
import com.jalvevan.store.PluginHost;
import com.jalvevan.store.Payloaded;
import com.jalvevan.store.StateHolder;

public final class FlagSubject extends StateHolder<FlaggedValue<Boolean>, FlagObserver> {
    @SafeVarargs
    public FlagSubject(FlaggedValue<Boolean> value, Middleware<FlaggedValue<Boolean>> middleware, Payloaded<FlagSubject>... plugins) {
        super(value, middleware);
        new PluginHost<FlagSubject>(this, plugins);
    }

    @Override
    protected void dispatch(FlagObserver listener) {
        listener.accept(get());
    }
}
