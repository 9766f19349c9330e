/*
 * On each successful configuration load, passes the load result to the server config subject as a
 * StringValueUpdate.
 */
package com.jalvevan.s.settings;

import com.jalvevan.config.LoadState;
import com.jalvevan.config.RequestController;
import com.jalvevan.servers.ServerConfigSubject;

public final class TextSettingHandler extends SettingHandler<ServerConfigSubject> {

    public TextSettingHandler(RequestController registry) {
        super(registry);
    }

    @Override
    public void onEvent(LoadState loadState) {
        // Failed loads leave the selection and its server array untouched.
        if(loadState.isSuccess()) {
            getPayload().update(new StringValueUpdate(this, loadState));
        }
    }

}
