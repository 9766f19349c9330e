package com.jalvevan.config;

import a.b.b.b_2;
import a.b.e_2;
import com.jalvevan.Device;
import com.jalvevan.store.Middleware;
import com.jalvevan.store.Payloaded;
import com.jalvevan.store.PluginHost;
import com.jalvevan.store.StateHolder;

public final class RequestController extends StateHolder<LoadState, RequestListener> {

    b_2 mRefreshTask;

    private ConfigSource backend;

    @SafeVarargs
    public RequestController(ServerConfig initialConfig, Middleware<LoadState> middleware, Payloaded<RequestController>... mixins) {
        super(new LoadState(false, null, initialConfig), middleware);
        new PluginHost<>(this, mixins);
    }

    public void refresh() {
        // Skip while a previous load is still running.
        if (mRefreshTask != null && !mRefreshTask.b()) {
            return;
        }
        if (backend != null) {
            backend.loadConfig()
                    .a(new ConfigSubscriber(this));
        }
    }

    public e_2<String> query(String file) {
        if (backend != null) {
            e_2<String> certificate = backend.loadCertificate(file);
            return certificate;
        } else {
            return e_2.a(new IllegalAccessException(Device.decode("")));
        }
    }

    public void setBackend(ConfigSource source) {
        this.backend = source;
    }

    @Override
    protected void update(RequestListener listener) {
        listener.onEvent(get());
    }
}
