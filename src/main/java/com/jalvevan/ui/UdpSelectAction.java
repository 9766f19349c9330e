package com.jalvevan.ui;

import com.jalvevan.store.Transform;
import com.jalvevan.settings.Selected;
import com.jalvevan.settings.TransportSettings;

class UdpSelectAction implements Transform<TransportSettings, TransportSettings> {
    final ProtocolCheckListener parent;

    UdpSelectAction(ProtocolCheckListener parent) {
        this.parent = parent;
    }

    @Override
    public TransportSettings transform(TransportSettings state) {
        state.setSelectedServer(new Selected<>(TransportSettings.decode(""), true));
        return state;
    }
}
