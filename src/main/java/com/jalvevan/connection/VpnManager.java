/*
 * Relays the active ConnectionController's state changes to ResultListeners. It registers itself
 * as the controller's listener, and on each change it calls every listener's onFinished with the
 * controller and a transitioning flag. setController replaces the controller only when the new one
 * is of a different class and the current state is neither connected nor idle. During that
 * notification the transitioning flag is true. Plugins passed to the constructor receive this
 * manager as their payload.
 */
package com.jalvevan.connection;

import com.jalvevan.store.ListenerRegistry;
import com.jalvevan.store.PluginHost;
import com.jalvevan.store.Payloaded;

public final class VpnManager extends
        ListenerRegistry<ResultListener> implements StateChangeListener {
    private boolean transitioning;
    private ConnectionController controller;

    @SafeVarargs
    public VpnManager(ConnectionController controller, Payloaded<VpnManager>... plugins) {
        this.controller = controller;
        this.controller.setListener(this);
        new PluginHost<>(this, plugins);
    }

    public ConnectionController getController() {
        return this.controller;
    }

    /**
     * An instance of the current controller's class, including a subclass, is ignored. The old
     * controller's listener is cleared before the swap so it stops reporting here, and
     * transitioning is true only for that single notification.
     */
    public void setController(ConnectionController controller) {
        if (this.controller.getClass().isInstance(controller)) {
            return;
        }
        if (!VpnState.isConnected(this.controller.getCurrentState())) {
            if (VpnState.isIdle(this.controller.getCurrentState())) {
                return;
            }
            this.controller.setListener(null);
            this.controller = controller;
            this.controller.setListener(this);
            this.transitioning = true;
            notifyListeners();
            this.transitioning = false;
        }
    }

    @Override
    public void onStateChanged(ConnectionController controller, VpnState state) {
        notifyListeners();
    }

    @Override
    protected void dispatch(ResultListener listener) {
        listener.onFinished(this.controller, this.transitioning);
    }
}
