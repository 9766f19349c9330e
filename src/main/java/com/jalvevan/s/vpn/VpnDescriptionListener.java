/*
 * Sends the active OpenVPN controller its network settings, chosen by the selected server. It
 * reapplies them on each successful config load, on each server list change and after each state
 * change. Its two sources are the request controller's current config and the server list
 * subject's selection, and it registers with both once a payload is set.
 */
package com.jalvevan.s.vpn;

import com.jalvevan.config.Credentials;
import com.jalvevan.config.LoadState;
import com.jalvevan.config.RequestController;
import com.jalvevan.config.RequestListener;
import com.jalvevan.config.ServerConfig;
import com.jalvevan.connection.ConnectionController;
import com.jalvevan.connection.OpenVpnController;
import com.jalvevan.connection.VpnManager;
import com.jalvevan.servers.ServerList;
import com.jalvevan.servers.ServerListObserver;
import com.jalvevan.servers.ServerListSubject;

public final class VpnDescriptionListener extends VpnBaseHandler implements RequestListener, ServerListObserver {
    private final RequestController registry;
    private final ServerListSubject source;

    public VpnDescriptionListener(RequestController registry, ServerListSubject source) {
        this.registry = registry;
        this.source = source;
    }

    /**
     * Other controller types ignore the call; for OpenVpnController, a server equal to the fixed
     * identifier passes the session key with true, and any other passes the version with false.
     */
    private void applyText(ConnectionController controller, String server, ServerConfig config) {
        if(controller instanceof OpenVpnController) {
            boolean isConfig = Credentials.decode("").equals(server);
            String what = isConfig ? config.getSettings().getSessionKey() : config.getSettings().getVersion();
            ((OpenVpnController) controller).setNetworkSettings(isConfig, what);
        }
    }

    @Override
    public void onEvent(LoadState loadState) {
        if(loadState.isSuccess()) {
            // The selection comes from the subject's stored value, and the config is read from
            // registry rather than from loadState.
            applyText(getPayload().getController(), source.get().getSelectedServer().getValue(), registry.get().getConfig());
        }
    }

    @Override
    public void accept(ServerList payload) {
        // Uses the selection from the published list, but the config still comes from
        // registry.get().
        applyText(getPayload().getController(), payload.getSelectedServer().getValue(), registry.get().getConfig());
    }

    @Override
    protected void setPayload(VpnManager payload) {
        super.setPayload(payload);
        // Both registrations follow super.setPayload because every callback reads getPayload().
        registry.add(this, false);
        source.add(this, false);
    }

    @Override
    public void onFinished(ConnectionController controller, boolean stateChanged) {
        if(stateChanged) {
            // After a state change, the settings are applied to that controller with the current
            // selection and config.
            applyText(controller, source.get().getSelectedServer().getValue(), registry.get().getConfig());
        }
    }

}
