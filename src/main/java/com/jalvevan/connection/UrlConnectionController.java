/*
 * Collects the pieces of an IPsec connection through the base class's hooks: a user, a gateway, a
 * password, a remote identity, and a certificate held in an in-memory key store. startTask hands
 * all of them to IpsecDaemon at once. The configuration is built from whatever values the fields
 * hold at that moment, nulls included, so those hooks must run first. The daemon reports states on
 * its own thread; onDaemonState forwards each code through a main-looper Handler, so handleMessage
 * calls setState only on the main thread.
 */
package com.jalvevan.connection;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalvevan.config.Credentials;
import com.jalvevan.connection.state.CancelledState;
import com.jalvevan.connection.state.ConnectingState;
import com.jalvevan.connection.state.ExhaustedState;

import org.strongswan.android.logic.IpsecDaemon;
import org.strongswan.android.util.ConfigTreeBuilder;
import org.strongswan.android.util.HexEncoder;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Connects through the IPsec daemon: the gateway is the selected server, the downloaded certificate is kept in a key store.
 */
public final class UrlConnectionController extends ConnectionController implements
        Handler.Callback, IpsecDaemon.Listener {
    /**
     * Bound to the main looper with this object as callback, so every daemon state code arrives in
     * handleMessage.
     */
    private final Handler handler;
    private final IpsecDaemon daemon;
    private String user;
    private String password;
    private String gateway;
    private String remoteId;
    private KeyStore keyStore;
    private String certificateAlias;

    public UrlConnectionController(Context context) {
        super(Credentials.decode(""), context);
        this.handler = new Handler(Looper.getMainLooper(), this);
        this.daemon = new IpsecDaemon(context, this);
    }

    private void stopVpn() {
        this.daemon.stop();
        // Dropping every queued message keeps a state reported by a stopped run from overwriting
        // the state set next.
        this.handler.removeCallbacksAndMessages(null);
    }

    /**
     * Sets the identity the gateway has to show
     */
    public void fetchFromUrl(String url) {
        this.remoteId = url;
    }

    @Override
    protected void startTask() {
        // Stopping first means a restart never leaves two daemon runs, or stale queued states from
        // the last run.
        stopVpn();
        this.daemon.start(new ConfigTreeBuilder()
                .setValue(IpsecDaemon.GATEWAY, this.gateway)
                .setValue(IpsecDaemon.USER, this.user)
                .setValue(IpsecDaemon.PASSWORD, this.password)
                .setValue(IpsecDaemon.REMOTE_ID, this.remoteId)
                .setValue(IpsecDaemon.CERTIFICATE, this.certificateAlias)
                .build(), this.keyStore);
    }

    @Override
    public void onConnect(String server) {
        // The value stored here is what getHost returns and what the daemon receives as USER.
        this.user = server;
    }

    @Override
    protected String getHost() {
        return this.user;
    }

    @Override
    protected void onServerChanged(String server) {
        this.gateway = server;
    }

    @Override
    protected void onStateChanged() {
        // Stops the daemon and clears pending states before reporting DisconnectedState, so no
        // late CONNECTED message can follow it.
        stopVpn();
        setState(new DisconnectedState());
    }

    @Override
    protected String getCredentials() {
        return this.password;
    }

    @Override
    public void loadStream(InputStream is) throws KeyStoreException, NoSuchAlgorithmException, CertificateException,
            IOException {
        // Parses one X.509 certificate; load(null, null) creates an empty in-memory store for it.
        X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(is);
        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        store.load(null, null);
        // The alias is the hex SHA-256 of the DER encoding, so the same certificate always gets
        // the same alias. Both fields are set only after every step has succeeded, so a failure
        // keeps the previous store and alias.
        String alias = HexEncoder.toHex(MessageDigest.getInstance("SHA-256").digest(certificate.getEncoded()));
        store.setCertificateEntry(alias, certificate);
        this.keyStore = store;
        this.certificateAlias = alias;
    }

    @Override
    public void processResponse(String response) {
        this.password = response;
    }

    // Called on the daemon's thread: the state is set on the main thread.
    @Override
    public void onDaemonState(int state) {
        this.handler.sendMessage(this.handler.obtainMessage(state));
    }

    @Override
    public boolean handleMessage(Message message) {
        // CERTIFICATE_REFUSED maps to ConnectingState, which MainActivity shows as its certificate
        // message. Codes not listed return false and change nothing.
        switch (message.what) {
            case IpsecDaemon.CONNECTED:
                setState(new UrlState(this.gateway));
                return true;
            case IpsecDaemon.CERTIFICATE_REFUSED:
                setState(new ConnectingState());
                return true;
            case IpsecDaemon.CANCELLED:
                setState(new CancelledState());
                return true;
            case IpsecDaemon.FAILED:
                setState(new ExhaustedState());
                return true;
            default:
                return false;
        }
    }
}
