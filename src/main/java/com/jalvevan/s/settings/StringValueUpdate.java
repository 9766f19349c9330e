/*
 * Transform, built by TextSettingHandler, that copies the loaded server array into a selection.
 * Unless the current selection is flagged, it also sets the selection to the loaded name.
 */
package com.jalvevan.s.settings;

import com.jalvevan.Values;
import com.jalvevan.config.LoadState;
import com.jalvevan.servers.FlaggedValue;
import com.jalvevan.servers.ServerSelection;
import com.jalvevan.store.Transform;

class StringValueUpdate implements Transform<ServerSelection, ServerSelection> {
    final TextSettingHandler owner;
    final LoadState value;

    StringValueUpdate(TextSettingHandler owner, LoadState value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public ServerSelection transform(ServerSelection old) {
        // Servers are replaced on every call, even when a flagged selection is kept.
        old.setServers(value.getConfig().getServers());
        if(!old.getSelectedServer().isFlag()) {
            // Values.equal guards the setter, so a selection already matching the name keeps its
            // existing object.
            if (!Values.equal(old.getSelectedServer().getValue(), value.getConfig().getName())) {
                old.setSelectedServer(new FlaggedValue<>(value.getConfig().getName(), false));
            }
        }
        // The same selection object is changed and returned rather than copied.
        return old;
    }
}
