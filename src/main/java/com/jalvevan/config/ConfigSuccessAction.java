/*
 * Transform applied when a config arrives: it ends loading and stores the new config, changing and
 * returning the same LoadState.
 */
package com.jalvevan.config;

import com.jalvevan.store.Transform;

class ConfigSuccessAction implements Transform<LoadState, LoadState> {

    final ConfigSubscriber subscriber;
    final ServerConfig config;

    ConfigSuccessAction(ConfigSubscriber subscriber, ServerConfig config) {
        this.subscriber = subscriber;
        this.config = config;
    }

    @Override
    public LoadState transform(LoadState object) {
        // The error field is left as it is; LoadStartAction already set it to null when this
        // request subscribed.
        object.setLoading(false);
        object.setConfig(this.config);
        return object;
    }
}
