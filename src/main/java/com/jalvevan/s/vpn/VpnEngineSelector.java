/*
 * Picks the connection controller class from the selected server and installs it on the
 * VpnManager. Each selection published by the server config subject creates a fresh controller.
 * When a URL-based controller ends cancelled, it sends a ServerListUpdate to the same subject,
 * which reselects the first server. That selection is published in turn and creates a new
 * controller.
 */
package com.jalvevan.s.vpn;

import android.content.Context;

import com.jalvevan.connection.ConnectionController;
import com.jalvevan.connection.OpenVpnController;
import com.jalvevan.connection.UrlConnectionController;
import com.jalvevan.connection.VpnManager;
import com.jalvevan.connection.VpnState;
import com.jalvevan.connection.state.CancelledState;
import com.jalvevan.servers.ServerSelection;
import com.jalvevan.servers.ServerConfigObserver;
import com.jalvevan.servers.ServerConfigSubject;

public final class VpnEngineSelector extends VpnBaseHandler implements ServerConfigObserver {
    private final Context context;
    private final ServerConfigSubject registry;

    public VpnEngineSelector(Context context, ServerConfigSubject registry) {
        this.context = context;
        this.registry = registry;
    }

    /**
     * Only one fixed value yields OpenVpnController; any other gives UrlConnectionController. The
     * value must be non-null, since equals is called on it.
     */
    public static ConnectionController createEngine(Context context, String value) {
        if (value.equals(com.jalvevan.config.ServerConfig.decode(""))) {
            return new OpenVpnController(context);
        }
        return new UrlConnectionController(context);
    }

    @Override
    public void accept(ServerSelection payload) {
        // A new controller is built for each selection, even when the value has not changed.
        getPayload().setController(createEngine(context, payload.getSelectedServer().getValue()));
    }

    @Override
    protected void setPayload(VpnManager payload) {
        super.setPayload(payload);
        registry.add(this, false);
    }

    @Override
    public void onFinished(ConnectionController controller, boolean stateChanged) {
        VpnState state = controller.getCurrentState();
        // Only the cancelled-and-URL-based combination triggers the update; other states and
        // controller types do nothing here.
        if(state instanceof CancelledState && controller instanceof UrlConnectionController) {
            registry.update(new ServerListUpdate(this, state));
        }
    }

}
