package com.jalvevan.ui;

import com.jalvevan.store.Transform;
import com.jalvevan.request.ServerConfig;
import com.jalvevan.settings.Selected;
import com.jalvevan.settings.VpnTypeSettings;

class OpenVpnSelectAction implements Transform<VpnTypeSettings, VpnTypeSettings> {
    final VpnTypeCheckListener parent;

    OpenVpnSelectAction(VpnTypeCheckListener parent) {
        this.parent = parent;
    }

    @Override
    public VpnTypeSettings transform(VpnTypeSettings state) {
        state.setSelectedServer(new Selected<>(ServerConfig.decode(""), true));
        return state;
    }
}
