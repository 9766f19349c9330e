package com.jalvevan.s.settings;

import com.jalvevan.Values;
import com.jalvevan.config.LoadState;
import com.jalvevan.servers.FlaggedValue;
import com.jalvevan.preferences.ServerConfig;
import com.jalvevan.store.Transform;

class StringValueUpdate implements Transform<ServerConfig, ServerConfig> {
    final TextSettingHandler owner;
    final LoadState value;

    StringValueUpdate(TextSettingHandler owner, LoadState value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public ServerConfig transform(ServerConfig old) {
        old.setServers(value.getConfig().getServers());
        if(!old.getSelectedServer().isFlag()) {
            if (!Values.equal(old.getSelectedServer().getValue(), value.getConfig().getName())) {
                old.setSelectedServer(new FlaggedValue<>(value.getConfig().getName(), false));
            }
        }
        return old;
    }
}
