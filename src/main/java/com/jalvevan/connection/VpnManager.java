package com.jalvevan.connection;

import com.jalvevan.store.ListenerRegistry;
import com.jalvevan.store.PluginHost;
import com.jalvevan.store.Payloaded;

public final class VpnManager extends
        ListenerRegistry<ResultListener> implements StateChangeListener {
    private boolean transitioning;
    private ConnectionController controller;

    @SafeVarargs
    public VpnManager(ConnectionController service, Payloaded<VpnManager>... plugins) {
        this.controller = service;
        this.controller.setListener(this);
        new PluginHost<>(this, plugins);
    }

    public ConnectionController getController() {
        return this.controller;
    }

    public void setController(ConnectionController service) {
        if (this.controller.getClass().isInstance(service)) {
            return;
        }
        if (!VpnState.isConnected(this.controller.getCurrentState())) {
            if (VpnState.isIdle(this.controller.getCurrentState())) {
                return;
            }
            this.controller.setListener(null);
            this.controller = service;
            this.controller.setListener(this);
            this.transitioning = true;
            notifyListeners();
            this.transitioning = false;
        }
    }

    @Override
    public void onStateChanged(ConnectionController d, VpnState state) {
        notifyListeners();
    }

    @Override
    protected void dispatch(ResultListener listener) {
        listener.onFinished(this.controller, this.transitioning);
    }
}
