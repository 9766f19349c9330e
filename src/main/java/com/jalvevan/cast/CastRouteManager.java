package com.jalvevan.cast;

import android.support.v7.media.MediaRouter;

import com.jalvevan.AVpnApplication;
import com.jalvevan.config.AppSettings;
import com.jalvevan.store.Payloaded;
import com.jalvevan.servers.ServerConfigObserver;
import com.jalvevan.settings.ServerSettings;
import com.google.android.gms.cast.framework.CastContext;

public final class CastRouteManager extends Payloaded<AVpnApplication> implements ServerConfigObserver {

    @Override
    protected void attach(AVpnApplication context) {
        super.attach(context);
        context.getSettingsHolder().subscribe(this);
    }

    @Override
    public void accept(ServerSettings config) {
        if (config.getServers() == null || config.getServers().length <= 1)
            return;

        if (AppSettings.decode("").equals(config.getSelectedServer().getValue()) &&
                !config.getSelectedServer().isFlag()) {
            try {
                CastContext castContext = CastContext.getSharedInstance(getPayload());
                MediaRouter
                        .getInstance(getPayload())
                        .addCallback(castContext.getMergedSelector(), new RouteCallback(this),
                                4);
            } catch (Exception ignored) {

            }
        }

    }

}
