/*
 * State holder for configuration loading. It starts with a non-success LoadState that wraps the
 * initial config, uses a replaceable ConfigSource for loads and certificate queries, and passes
 * the current state to each RequestListener. The constructor hands the mixins and this controller
 * to a PluginHost.
 */
package com.jalvevan.config;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import com.jalvevan.store.Middleware;
import com.jalvevan.store.Payloaded;
import com.jalvevan.store.PluginHost;
import com.jalvevan.store.StateHolder;

public final class RequestController extends StateHolder<LoadState, RequestListener> {

    /**
     * Only read here: refresh returns early while this holds a task that is not yet disposed.
     */
    Disposable mRefreshTask;

    private ConfigSource backend;

    @SafeVarargs
    public RequestController(ServerConfig initialConfig, Middleware<LoadState> middleware, Payloaded<RequestController>... mixins) {
        super(new LoadState(false, null, initialConfig), middleware);
        new PluginHost<>(this, mixins);
    }

    public void refresh() {
        // Skip while a previous load is still running.
        if (mRefreshTask != null && !mRefreshTask.isDisposed()) {
            return;
        }
        // With no backend set, refresh does nothing.
        if (backend != null) {
            backend.loadConfig()
                    .subscribe(new ConfigSubscriber(this));
        }
    }

    public Observable<String> query(String file) {
        if (backend != null) {
            return backend.loadCertificate(file);
        } else {
            // Without a backend, the query fails through the observable's error channel instead of
            // throwing at the call site.
            return Observable.error(new IllegalAccessException(ServerConfig.decode("")));
        }
    }

    public void setBackend(ConfigSource source) {
        this.backend = source;
    }

    @Override
    protected void dispatch(RequestListener listener) {
        // Each listener receives whatever state is current at dispatch time.
        listener.onEvent(get());
    }
}
