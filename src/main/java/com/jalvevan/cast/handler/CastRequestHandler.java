/*
 * Switches the request controller's backend each time a configuration loads successfully. An empty
 * or null protocol in the loaded config removes the backend, after which refresh does nothing and
 * query returns an error. Otherwise a new ConfigRepository is built from the fixed service host
 * and key, the protocol and the injected cipher, Gson and HTTP client. Attaching the controller as
 * payload subscribes this handler to it.
 */
package com.jalvevan.cast.handler;

import android.text.TextUtils;

import com.jalvevan.AVpnApplication;
import com.jalvevan.Cipher;
import com.jalvevan.config.ConfigRepository;
import com.jalvevan.config.LoadState;
import com.jalvevan.config.RequestController;
import com.jalvevan.config.RequestListener;
import com.jalvevan.config.ServerConfig;
import com.jalvevan.store.Payloaded;
import com.google.gson.Gson;

import okhttp3.OkHttpClient;

public final class CastRequestHandler extends Payloaded<RequestController> implements RequestListener {

    private final Cipher cipher;
    private final Gson gson;
    private final OkHttpClient client;

    public CastRequestHandler(Cipher cipher, Gson gson, OkHttpClient client) {
        this.cipher = cipher;
        this.gson = gson;
        this.client = client;
    }

    @Override
    public void onEvent(LoadState newState) {
        // Failed loads keep whatever backend is already set.
        if (newState.isSuccess()) {
            String protocol = newState.getConfig().getProtocol();
            if (TextUtils.isEmpty(protocol)) {
                getPayload().setBackend(null);
            } else {
                // A fresh repository is built on every successful load, even when the protocol has
                // not changed.
                getPayload().setBackend(new ConfigRepository(
                        AVpnApplication.SERVICE_HOST, AVpnApplication.SERVICE_KEY,
                        ServerConfig.decode(""), protocol, cipher, gson, client));
            }
        }
    }

    @Override
    protected void setPayload(RequestController context) {
        super.setPayload(context);
        context.subscribe(this);
    }
}
