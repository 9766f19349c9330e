/*
 * Keeps a boolean setting subject in step with the secure value of each successfully loaded
 * configuration. It does this by handing the subject a transform that replaces the whole value.
 */
package com.jalvevan.s.settings;

import com.jalvevan.config.LoadState;
import com.jalvevan.config.RequestController;
import com.jalvevan.servers.BooleanSubject;
import com.jalvevan.servers.FlaggedValue;

public final class BooleanSettingHandler extends SettingHandler<BooleanSubject> {

    public BooleanSettingHandler(RequestController registry) {
        super(registry);
    }

    @Override
    public void onEvent(LoadState loadState) {
        // The value is replaced only when the load succeeded, the current value is unflagged and
        // it differs from the loaded one; the new value is stored unflagged.
        if(loadState.isSuccess() && !getPayload().get().isFlag() && getPayload().get().getValue() != loadState.getConfig().isSecure()) {
            final FlaggedValue<Boolean> value = new FlaggedValue<>(loadState.getConfig().isSecure(), false);
            getPayload().update(new FixedEnabledUpdate(this, value));
        }
    }

}
