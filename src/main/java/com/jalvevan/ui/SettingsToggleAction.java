package com.jalvevan.ui;

import com.jalvevan.store.Transform;
import com.jalvevan.settings.Selected;

class SettingsToggleAction implements Transform<Selected<Boolean>, Selected<Boolean>> {
    final SettingsFragment fragment;
    final boolean enabled;

    SettingsToggleAction(SettingsFragment fragment, boolean enabled) {
        this.fragment = fragment;
        this.enabled = enabled;
    }

    @Override
    public Selected<Boolean> transform(Selected<Boolean> t) {
        return new Selected<>(enabled, true);
    }
}
