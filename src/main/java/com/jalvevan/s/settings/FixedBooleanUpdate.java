/*
 * Transform, built by ProxyFlagHandler, that swaps a flagged boolean for a value fixed when the
 * transform is created.
 */
package com.jalvevan.s.settings;

import com.jalvevan.servers.FlaggedValue;
import com.jalvevan.store.Transform;

class FixedBooleanUpdate implements Transform<FlaggedValue<Boolean>, FlaggedValue<Boolean>> {
    final ProxyFlagHandler owner;
    final FlaggedValue<Boolean> value;

    FixedBooleanUpdate(ProxyFlagHandler owner, FlaggedValue<Boolean> value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public FlaggedValue<Boolean> transform(FlaggedValue<Boolean> old) {
        // The old value is discarded, so applying the transform any number of times yields the
        // same value.
        return value;
    }
}
