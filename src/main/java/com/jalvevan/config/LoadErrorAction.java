/*
 * Transform applied when a config request fails: it ends loading and records the error, leaving
 * the last config in place.
 */
package com.jalvevan.config;

import com.jalvevan.store.Transform;

class LoadErrorAction implements Transform<LoadState, LoadState> {

    final ConfigSubscriber subscriber;
    final Throwable error;

    LoadErrorAction(ConfigSubscriber subscriber, Throwable error) {
        this.subscriber = subscriber;
        this.error = error;
    }

    @Override
    public LoadState transform(LoadState object) {
        object.setLoading(false);
        // The previous config is kept, so isSuccess reports false while data from an earlier load
        // is still available.
        object.setError(error);
        return object;
    }
}
