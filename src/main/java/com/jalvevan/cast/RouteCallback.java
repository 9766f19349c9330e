/*
 * Handles the first route addition or change after registration by unregistering itself and then,
 * if the VPN is disconnected or paused, asking the settings holder to apply a RouteConfigurator.
 */
package com.jalvevan.cast;

import android.support.v7.media.MediaRouter;

import com.jalvevan.connection.VpnState;

class RouteCallback extends MediaRouter.Callback {
    final CastRouteManager castManager;

    RouteCallback(CastRouteManager routeManager) {
        this.castManager = routeManager;
    }

    private void checkRoute(MediaRouter mediaRouter, MediaRouter.RouteInfo route) {
        // Removing the callback first keeps later route events from repeating the check for this
        // registration.
        mediaRouter.removeCallback(this);
        final VpnState state = castManager.getPayload().getVpnManager().getController().getCurrentState();
        // In any other VPN state the route event is consumed without touching the settings.
        if (VpnState.isDisconnected(state) || VpnState.isPaused(state)) {
            castManager.getPayload().getSettingsHolder().update(new RouteConfigurator(this));
        }
    }

    @Override
    public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
        super.onRouteAdded(router, route);
        checkRoute(router, route);
    }

    @Override
    public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo route) {
        super.onRouteChanged(router, route);
        checkRoute(router, route);
    }
}
