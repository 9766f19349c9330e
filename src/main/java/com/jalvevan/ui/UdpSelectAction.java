/*
 * Transform for the udp choice. It sets the list's selected server to a new FlaggedValue, flagged
 * true, that wraps ServerList.decode of an empty input, and returns the same list.
 */
package com.jalvevan.ui;

import com.jalvevan.store.Transform;
import com.jalvevan.servers.FlaggedValue;
import com.jalvevan.servers.ServerList;

class UdpSelectAction implements Transform<ServerList, ServerList> {
    final ProtocolCheckListener parent;

    UdpSelectAction(ProtocolCheckListener parent) {
        this.parent = parent;
    }

    @Override
    public ServerList transform(ServerList state) {
        state.setSelectedServer(new FlaggedValue<>(ServerList.decode(""), true));
        return state;
    }
}
