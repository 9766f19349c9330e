/*
 * Settings transform that replaces the selected server with a fixed value whose flag is set, and
 * returns the same selection object it modified.
 */
package com.jalvevan.cast;

import com.jalvevan.config.AppSettings;
import com.jalvevan.store.Transform;
import com.jalvevan.servers.FlaggedValue;
import com.jalvevan.servers.ServerSelection;

class RouteConfigurator implements Transform<ServerSelection, ServerSelection> {
    final RouteCallback routeCallback;

    RouteConfigurator(RouteCallback callback) {
        this.routeCallback = callback;
    }

    @Override
    public ServerSelection transform(ServerSelection config) {
        // The true flag makes CastRouteManager.accept skip this value and register no further
        // callback.
        config.setSelectedServer(new FlaggedValue<String>(AppSettings.decode(""), true));
        return config;
    }
}
