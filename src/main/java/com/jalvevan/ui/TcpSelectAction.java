/*
 * Transform for the tcp choice. It sets the list's selected server to a new FlaggedValue, flagged
 * true, that wraps Payloaded.decode of an empty input, and returns the same list.
 */
package com.jalvevan.ui;

import com.jalvevan.store.Payloaded;
import com.jalvevan.store.Transform;
import com.jalvevan.servers.FlaggedValue;
import com.jalvevan.servers.ServerList;

class TcpSelectAction implements Transform<ServerList, ServerList> {
    final ProtocolCheckListener parent;

    TcpSelectAction(ProtocolCheckListener parent) {
        this.parent = parent;
    }

    @Override
    public ServerList transform(ServerList state) {
        state.setSelectedServer(new FlaggedValue<>(Payloaded.decode(""), true));
        return state;
    }
}
