/*
 * Sets the active controller's server address from the host of the current config. URL-based
 * controllers also fetch from the credentials' username. It applies this on each successful config
 * load and after each state change, and registers with the request controller once a payload is
 * set.
 */
package com.jalvevan.s.vpn;

import com.jalvevan.config.LoadState;
import com.jalvevan.config.RequestController;
import com.jalvevan.config.RequestListener;
import com.jalvevan.config.ServerConfig;
import com.jalvevan.connection.ConnectionController;
import com.jalvevan.connection.UrlConnectionController;
import com.jalvevan.connection.VpnManager;

public final class VpnServerHandler extends VpnBaseHandler implements RequestListener {
    private final RequestController registry;

    public VpnServerHandler(RequestController registry) {
        this.registry = registry;
    }

    /**
     * Every controller gets the host; only UrlConnectionController also fetches, using the
     * username.
     */
    private void applyServer(ConnectionController controller, ServerConfig serverConfig) {
        controller.setServerAddress(serverConfig.getHost());
        if(controller instanceof UrlConnectionController) {
            ((UrlConnectionController) controller).fetchFromUrl(serverConfig.getCredentials().getUsername());
        }
    }

    @Override
    public void onEvent(LoadState loadState) {
        if(loadState.isSuccess()) {
            // Uses the config carried by the event rather than registry.get().
            applyServer(getPayload().getController(), loadState.getConfig());
        }
    }

    @Override
    protected void setPayload(VpnManager payload) {
        super.setPayload(payload);
        // Added after super.setPayload because onEvent reads getPayload().
        registry.add(this, false);
    }

    @Override
    public void onFinished(ConnectionController controller, boolean stateChanged) {
        if(stateChanged) {
            // After a state change, the config is read from registry.get() because no event is at
            // hand.
            applyServer(controller, registry.get().getConfig());
        }
    }

}
