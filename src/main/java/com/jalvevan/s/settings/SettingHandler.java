/*
 * Base for handlers that react to configuration loads on a payload subject. They register with the
 * controller once the payload is set.
 */
package com.jalvevan.s.settings;

import com.jalvevan.config.RequestController;
import com.jalvevan.config.RequestListener;
import com.jalvevan.store.Payloaded;

abstract public class SettingHandler<P> extends Payloaded<P> implements RequestListener {
    private final RequestController registry;

    public SettingHandler(RequestController registry) {
        this.registry = registry;
    }

    @Override
    protected void setPayload(P payload) {
        super.setPayload(payload);
        // Each subclass's onEvent reads getPayload(), so the listener is added only after the
        // payload is stored.
        registry.add(this, false);
    }

}
