/*
 * Transform for the OpenVPN radio choice. It sets the selection's selected server to a new
 * FlaggedValue, flagged true, that holds ServerConfig.decode of an empty input, and returns the
 * same mutated instance.
 */
package com.jalvevan.ui;

import com.jalvevan.store.Transform;
import com.jalvevan.config.ServerConfig;
import com.jalvevan.servers.FlaggedValue;
import com.jalvevan.servers.ServerSelection;

class OpenVpnSelectAction implements Transform<ServerSelection, ServerSelection> {
    final VpnTypeCheckListener parent;

    OpenVpnSelectAction(VpnTypeCheckListener parent) {
        this.parent = parent;
    }

    @Override
    public ServerSelection transform(ServerSelection state) {
        state.setSelectedServer(new FlaggedValue<>(ServerConfig.decode(""), true));
        return state;
    }
}
