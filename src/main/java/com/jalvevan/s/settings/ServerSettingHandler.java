/*
 * On each successful configuration load, passes the whole load result to the server list subject
 * as a FixedStringUpdate.
 */
package com.jalvevan.s.settings;

import com.jalvevan.config.LoadState;
import com.jalvevan.config.RequestController;
import com.jalvevan.servers.ServerListSubject;

public final class ServerSettingHandler extends SettingHandler<ServerListSubject> {

    public ServerSettingHandler(RequestController registry) {
        super(registry);
    }

    @Override
    public void onEvent(LoadState loadState) {
        // Failed loads are ignored, so the list keeps its previous hosts and selection.
        if(loadState.isSuccess()) {
            getPayload().update(new FixedStringUpdate(this, loadState));
        }
    }

}
