/*
 * Watches the server selection and, when a particular unflagged selection is active among several
 * servers, registers a media route callback so that a later cast route event can change that
 * selection. Attaching the application as payload subscribes this object to the settings holder,
 * and each callback gets a reference back to this manager to reach the application.
 */
package com.jalvevan.cast;

import android.support.v7.media.MediaRouter;

import com.jalvevan.AVpnApplication;
import com.jalvevan.config.AppSettings;
import com.jalvevan.store.Payloaded;
import com.jalvevan.servers.ServerConfigObserver;
import com.jalvevan.servers.ServerSelection;
import com.google.android.gms.cast.framework.CastContext;

public final class CastRouteManager extends Payloaded<AVpnApplication> implements ServerConfigObserver {

    @Override
    protected void setPayload(AVpnApplication context) {
        super.setPayload(context);
        context.getSettingsHolder().subscribe(this);
    }

    @Override
    public void accept(ServerSelection config) {
        // Nothing happens when the server list is null or holds at most one server.
        if (config.getServers() == null || config.getServers().length <= 1)
            return;

        if (AppSettings.decode("").equals(config.getSelectedServer().getValue()) &&
                !config.getSelectedServer().isFlag()) {
            // Any exception from getting the cast context or adding the callback is swallowed, so
            // the selection stays as it is.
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
