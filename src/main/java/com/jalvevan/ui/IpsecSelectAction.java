package com.jalvevan.ui;

import com.jalvevan.Location;
import com.jalvevan.store.Transform;
import com.jalvevan.settings.Selected;
import com.jalvevan.settings.VpnTypeSettings;

class IpsecSelectAction implements Transform<VpnTypeSettings, VpnTypeSettings> {

    final VpnTypeCheckListener parent;

    IpsecSelectAction(VpnTypeCheckListener parent) {
        this.parent = parent;
    }

    @Override
    public VpnTypeSettings transform(VpnTypeSettings state) {
        state.setSelectedServer(new Selected<>(Location.decode(""), true));
        return state;
    }
}
