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
    public void onLoadState(LoadState loadState) {
        if(loadState.isSuccess() && !getPayload().getValue().isFlag() && getPayload().getValue().getValue() != loadState.getConfig().isSecure()) {
            final FlaggedValue<Boolean> value = new FlaggedValue<>(loadState.getConfig().isSecure(), false);
            getPayload().dispatch(new FixedEnabledUpdate(this, value));
        }
    }

}
