/*
 * Transform that ignores the incoming value and returns a new FlaggedValue holding enabled with
 * its flag set to true, so it replaces the state instead of mutating it.
 */
package com.jalvevan.ui;

import com.jalvevan.store.Transform;
import com.jalvevan.servers.FlaggedValue;

class SettingsFlagAction implements Transform<FlaggedValue<Boolean>, FlaggedValue<Boolean>> {
    final SettingsFragment fragment;
    final boolean enabled;

    SettingsFlagAction(SettingsFragment settingsFragment, boolean enabled) {
        this.fragment = settingsFragment;
        this.enabled = enabled;
    }

    @Override
    public FlaggedValue<Boolean> transform(FlaggedValue<Boolean> t) {
        return new FlaggedValue<>(enabled, true);
    }
}
