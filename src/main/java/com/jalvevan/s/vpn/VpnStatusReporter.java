/*
 * Reports connection status to an external VPN API client whenever a controller finishes.
 * Connected states are sent as status 1, and disconnected or paused states as status 2.
 */
package com.jalvevan.s.vpn;

import android.content.Context;

import com.jalvevan.connection.ConnectionController;
import com.jalvevan.connection.VpnState;

import se.ixdelio.api.vpn.PopcornVpnApi;
import se.ixdelio.api.vpn.VpnClient;

public final class VpnStatusReporter extends VpnBaseHandler {
    private final Context context;
    private final VpnClient client;

    public VpnStatusReporter(Context context) {
        this.context = context;
        // One client is created per reporter and reused for every report.
        client = PopcornVpnApi.createClient(context);
    }

    @Override
    public void onFinished(ConnectionController controller, boolean stateChanged) {
        VpnState state = controller.getCurrentState();
        // This runs whether or not the state changed, so the same status may be sent repeatedly;
        // states that are none of these send nothing.
        if(VpnState.isConnected(state)) {
            client.setStatus(1);
            PopcornVpnApi.sendStatus(context, client);
        } else if(VpnState.isDisconnected(state) || VpnState.isPaused(state)) {
            client.setStatus(2);
            PopcornVpnApi.sendStatus(context, client);
        }
    }

}
