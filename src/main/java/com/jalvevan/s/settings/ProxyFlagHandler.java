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
    public void onLoadState(LoadState loadState) {
        if(loadState.isSuccess() && !getPayload().getValue().isFlag() && getPayload().getValue().getValue() != loadState.getConfig().isEnabled()) {
            final FlaggedValue<Boolean> value = new FlaggedValue<>(loadState.getConfig().isEnabled(), false);
            getPayload().dispatch(new FixedBooleanUpdate(this, value));
        }
    }

}
