/*
 * StateHolder for a FlaggedValue<Boolean> that passes the current value to each BooleanObserver.
 * Plugins given to the constructor receive this subject as their payload, so they can reach it
 * later.
 */
package com.jalvevan.servers;

import com.jalvevan.store.Middleware;
import com.jalvevan.store.PluginHost;
import com.jalvevan.store.Payloaded;
import com.jalvevan.store.StateHolder;

public final class BooleanSubject extends
        StateHolder<FlaggedValue<Boolean>, BooleanObserver> {
    @SafeVarargs
    public BooleanSubject(FlaggedValue<Boolean> value, Middleware<FlaggedValue<Boolean>> middleware, Payloaded<BooleanSubject>... plugins) {
        super(value, middleware);
        new PluginHost<BooleanSubject>(this, plugins);
    }

    @Override
    protected void dispatch(BooleanObserver listener) {
        listener.accept(get());
    }
}
