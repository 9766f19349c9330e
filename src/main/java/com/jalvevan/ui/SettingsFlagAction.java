package com.jalvevan.ui;

import com.jalvevan.store.Transform;
import com.jalvevan.settings.Selected;

class SettingsFlagAction implements Transform<Selected<Boolean>, Selected<Boolean>> {
    final SettingsFragment fragment;
    final boolean enabled;

    SettingsFlagAction(SettingsFragment settingsFragment, boolean enabled) {
        this.fragment = settingsFragment;
        this.enabled = enabled;
    }

    @Override
    public Selected<Boolean> transform(Selected<Boolean> t) {
        return new Selected<>(enabled, true);
    }
}
