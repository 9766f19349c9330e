package com.jalvevan.s.vpn;

import com.jalvevan.Values;
import com.jalvevan.connection.VpnState;
import com.jalvevan.servers.FlaggedValue;
import com.jalvevan.preferences.ServerConfig;
import com.jalvevan.store.Transform;

class ServerListUpdate implements Transform<ServerConfig, ServerConfig> {
    final VpnEngineSelector owner;
    final VpnState state;

    ServerListUpdate(VpnEngineSelector owner, VpnState state) {
        this.owner = owner;
        this.state = state;
    }

    @Override
    public ServerConfig transform(ServerConfig old) {
        String[] servers = Values.orDefault(old.getServers(), new String[]{});
        old.setServers(servers);
        old.setSelectedServer(new FlaggedValue<>(servers[0], state.isTransitioning()));
        return old;
    }
}
