/*
 * Transform applied when a config request starts.
 */
package com.jalvevan.config;

import com.jalvevan.store.Transform;

class LoadStartAction implements Transform<LoadState, LoadState> {

    final ConfigSubscriber subscriber;

    LoadStartAction(ConfigSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public LoadState transform(LoadState object) {
        object.setLoading(true);
        // Clearing the old error lets isSuccess become true once loading ends without a new error;
        // any existing config is kept while loading.
        object.setError(null);
        return object;
    }
}
