/*
 * Transform that discards the incoming value and returns a fresh FlaggedValue of enabled with its
 * flag true, so the stored state is replaced rather than modified.
 */
package com.jalvevan.ui;

import com.jalvevan.store.Transform;
import com.jalvevan.servers.FlaggedValue;

class SettingsToggleAction implements Transform<FlaggedValue<Boolean>, FlaggedValue<Boolean>> {
    final SettingsFragment fragment;
    final boolean enabled;

    SettingsToggleAction(SettingsFragment fragment, boolean enabled) {
        this.fragment = fragment;
        this.enabled = enabled;
    }

    @Override
    public FlaggedValue<Boolean> transform(FlaggedValue<Boolean> t) {
        return new FlaggedValue<>(enabled, true);
    }
}
