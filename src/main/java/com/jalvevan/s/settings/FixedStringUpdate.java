/*
 * Transform, built by ServerSettingHandler, that copies the loaded host list into a server list.
 * Unless the current selection is flagged, it also points the selection at the loaded endpoint.
 */
package com.jalvevan.s.settings;

import com.jalvevan.config.LoadState;
import com.jalvevan.servers.FlaggedValue;
import com.jalvevan.servers.ServerList;
import com.jalvevan.store.Transform;
import com.jalvevan.Values;

class FixedStringUpdate implements Transform<ServerList, ServerList> {
    final ServerSettingHandler owner;
    final LoadState value;

    FixedStringUpdate(ServerSettingHandler owner, LoadState value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public ServerList transform(ServerList old) {
        // Hosts are overwritten on every call, even when a flagged selection is kept below.
        old.setServers(value.getConfig().getSettings().getHosts());
        if(!old.getSelectedServer().isFlag()) {
            // A new unflagged selection is set only when Values.equal finds the current value
            // differs from the endpoint.
            if (!Values.equal(old.getSelectedServer().getValue(), value.getConfig().getSettings().getEndpoint())) {
                old.setSelectedServer(new FlaggedValue<>(value.getConfig().getSettings().getEndpoint(), false));
            }
        }
        // The same list object is changed in place and returned, not a copy.
        return old;
    }
}
