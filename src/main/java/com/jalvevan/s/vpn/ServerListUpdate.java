/*
 * Transform that VpnEngineSelector applies after a cancelled URL-based connection: it resets the
 * selection to the first server.
 */
package com.jalvevan.s.vpn;

import com.jalvevan.Values;
import com.jalvevan.connection.VpnState;
import com.jalvevan.servers.FlaggedValue;
import com.jalvevan.servers.ServerSelection;
import com.jalvevan.store.Transform;

class ServerListUpdate implements Transform<ServerSelection, ServerSelection> {
    final VpnEngineSelector owner;
    final VpnState state;

    ServerListUpdate(VpnEngineSelector owner, VpnState state) {
        this.owner = owner;
        this.state = state;
    }

    @Override
    public ServerSelection transform(ServerSelection old) {
        // An empty array is given as the fallback for the current servers, and the result is
        // written back.
        String[] servers = Values.orDefault(old.getServers(), new String[]{});
        old.setServers(servers);
        if (servers.length > 0) {
            // With servers {"a","b"}, "a" is selected, flagged when the state is transitioning; an
            // empty array leaves the selection as it was.
            old.setSelectedServer(new FlaggedValue<>(servers[0], state.isTransitioning()));
        }
        return old;
    }
}
