package com.jalvevan.cast;

import com.jalvevan.config.AppSettings;
import com.jalvevan.store.Transform;
import com.jalvevan.servers.FlaggedValue;
import com.jalvevan.settings.ServerSettings;

class RouteConfigurator implements Transform<ServerSettings, ServerSettings> {
    final RouteCallback routeCallback;

    RouteConfigurator(RouteCallback callback) {
        this.routeCallback = callback;
    }

    @Override
    public ServerSettings apply(ServerSettings config) {
        config.setSelectedServer(new FlaggedValue<String>(AppSettings.decode(""), true));
        return config;
    }
}
