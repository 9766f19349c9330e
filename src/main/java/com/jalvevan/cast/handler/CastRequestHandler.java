package com.jalvevan.cast.handler;

import android.text.TextUtils;

import com.jalvevan.AVpnApplication;
import com.jalvevan.Preferences;
import com.jalvevan.config.ConfigRepository;
import com.jalvevan.config.LoadState;
import com.jalvevan.config.RequestController;
import com.jalvevan.config.RequestListener;
import com.jalvevan.config.ServerConfig;
import com.jalvevan.store.Payloaded;
import com.google.a.f;

import okhttp3.x;

public final class CastRequestHandler extends Payloaded<RequestController> implements RequestListener {

    private final Preferences prefs;
    private final f gson;
    private final x client;

    public CastRequestHandler(Preferences prefs, f gson, x client) {
        this.prefs = prefs;
        this.gson = gson;
        this.client = client;
    }

    @Override
    public void onEvent(LoadState newState) {
        if (newState.isSuccess()) {
            String protocol = newState.getConfig().getProtocol();
            if (TextUtils.isEmpty(protocol)) {
                getPayload().setBackend(null);
            } else {
                getPayload().setBackend(new ConfigRepository(
                        AVpnApplication.SERVICE_HOST, AVpnApplication.SERVICE_KEY,
                        ServerConfig.decode(""), protocol, prefs, gson, client));
            }
        }
    }

    @Override
    protected void attach(RequestController context) {
        super.attach(context);
        context.subscribe(this);
    }
}
