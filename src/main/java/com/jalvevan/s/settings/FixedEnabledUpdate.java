/*
 * Transform, built by BooleanSettingHandler, that replaces a flagged boolean with the value it was
 * given.
 */
package com.jalvevan.s.settings;

import com.jalvevan.servers.FlaggedValue;
import com.jalvevan.store.Transform;

class FixedEnabledUpdate implements Transform<FlaggedValue<Boolean>, FlaggedValue<Boolean>> {
    final BooleanSettingHandler owner;
    final FlaggedValue<Boolean> value;

    FixedEnabledUpdate(BooleanSettingHandler owner, FlaggedValue<Boolean> value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public FlaggedValue<Boolean> transform(FlaggedValue<Boolean> old) {
        // Returns the stored value whatever the old one was, so repeated application gives the
        // same result.
        return value;
    }
}
