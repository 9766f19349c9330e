package com.jalvevan.ui;

import com.jalvevan.core.Strings;
import com.jalvevan.store.Transform;
import com.jalvevan.settings.Selected;
import com.jalvevan.settings.TransportSettings;

class TcpSelectAction implements Transform<TransportSettings, TransportSettings> {
    final ProtocolCheckListener parent;

    TcpSelectAction(ProtocolCheckListener parent) {
        this.parent = parent;
    }

    @Override
    public TransportSettings transform(TransportSettings state) {
        state.setSelectedServer(new Selected<>(Strings.decode(""), true));
        return state;
    }
}
