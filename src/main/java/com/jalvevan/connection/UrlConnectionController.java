package com.jalvevan.connection;

import android.content.Context;

import com.jalvevan.config.Credentials;

import java.io.InputStream;

public final class UrlConnectionController extends ConnectionController {

    public UrlConnectionController(Context context) {
        super(Credentials.decode(""), context);
    }

    public void fetchFromUrl(String url) {
    }

    @Override
    protected void startTask() {
    }

    @Override
    public void onConnect(String server) {
    }

    @Override
    protected String getHost() {
        return null;
    }

    @Override
    protected void onServerChanged(String server) {
    }

    @Override
    protected void onStateChanged() {
    }

    @Override
    protected String getCredentials() {
        return null;
    }

    @Override
    public void loadStream(InputStream is) {
    }

    @Override
    public void processResponse(String response) {
    }
}
