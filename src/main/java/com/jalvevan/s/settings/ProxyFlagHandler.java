/*
 * Keeps a flag subject in step with the enabled value of each successfully loaded configuration.
 * It hands the subject a FixedBooleanUpdate carrying the new value.
 */
package com.jalvevan.s.settings;

import com.jalvevan.config.LoadState;
import com.jalvevan.config.RequestController;
import com.jalvevan.servers.FlagSubject;
import com.jalvevan.servers.FlaggedValue;

public final class ProxyFlagHandler extends SettingHandler<FlagSubject> {

    public ProxyFlagHandler(RequestController registry) {
        super(registry);
    }

    @Override
    public void onEvent(LoadState loadState) {
        // A flagged value is never overwritten, and an unflagged one only when it differs from the
        // loaded enabled value.
        if(loadState.isSuccess() && !getPayload().get().isFlag() && getPayload().get().getValue() != loadState.getConfig().isEnabled()) {
            final FlaggedValue<Boolean> value = new FlaggedValue<>(loadState.getConfig().isEnabled(), false);
            getPayload().update(new FixedBooleanUpdate(this, value));
        }
    }

}
