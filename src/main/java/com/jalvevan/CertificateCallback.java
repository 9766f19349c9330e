/*
 * Middleware over a ConfigResult state that first applies the given transform through the
 * updatable and then saves the resulting single certificate in the PreferenceStore, so the stored
 * certificate follows each transformed state.
 */
package com.jalvevan;

import com.jalvevan.request.ConfigResult;
import com.jalvevan.store.Middleware;
import com.jalvevan.store.Supplier;
import com.jalvevan.store.Transform;
import com.jalvevan.store.Updatable;

class CertificateCallback implements Middleware<ConfigResult> {

    final AVpnApplication application;
    final PreferenceStore store;

    CertificateCallback(AVpnApplication application, PreferenceStore store) {
        this.application = application;
        this.store = store;
    }

    @Override
    public void apply(
            Supplier<ConfigResult> supplier,
            Updatable<ConfigResult> updatable,
            Transform<ConfigResult, ConfigResult> transform
    ) {
        // The update must run before the read below, or supplier.get() would return the value from
        // before the transform and a stale certificate would be saved.
        updatable.update(transform);
        store.setCertificate(supplier.get().getConfig());
    }
}
