/*
 * State transform for the IPsec radio choice. It sets the selection's selected server to a new
 * FlaggedValue, flagged true, that holds ServerList.decode of an empty input, and returns the same
 * mutated instance.
 */
package com.jalvevan.ui;

import com.jalvevan.store.Transform;
import com.jalvevan.servers.FlaggedValue;
import com.jalvevan.servers.ServerList;
import com.jalvevan.servers.ServerSelection;

class IpsecSelectAction implements Transform<ServerSelection, ServerSelection> {

    final VpnTypeCheckListener parent;

    IpsecSelectAction(VpnTypeCheckListener parent) {
        this.parent = parent;
    }

    @Override
    public ServerSelection transform(ServerSelection state) {
        state.setSelectedServer(new FlaggedValue<>(ServerList.decode(""), true));
        return state;
    }
}
