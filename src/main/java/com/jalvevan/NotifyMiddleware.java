/*
 * Middleware that applies a transform to a flagged Boolean state and then copies the result into
 * the PreferenceStore notify setting, passing null whenever the flag is off.
 */
package com.jalvevan;

import com.jalvevan.servers.FlaggedValue;
import com.jalvevan.store.Middleware;
import com.jalvevan.store.Supplier;
import com.jalvevan.store.Transform;
import com.jalvevan.store.Updatable;

class NotifyMiddleware implements Middleware<FlaggedValue<Boolean>> {

    final AVpnApplication application;
    final PreferenceStore store;

    NotifyMiddleware(AVpnApplication application, PreferenceStore store) {
        this.application = application;
        this.store = store;
    }

    @Override
    public void apply(
            Supplier<FlaggedValue<Boolean>> supplier,
            Updatable<FlaggedValue<Boolean>> updatable,
            Transform<FlaggedValue<Boolean>, FlaggedValue<Boolean>> transform
    ) {
        updatable.update(transform);
        // When isFlag() is false, null is passed, and setNotifyEnabled then takes its remove
        // branch instead of storing false.
        store.setNotifyEnabled(supplier.get().isFlag() ? supplier.get().getValue() : null);
    }
}
