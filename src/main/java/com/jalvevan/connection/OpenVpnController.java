/*
 * Drives an OpenVPN connection through a profile object built in the constructor and later
 * replaced by loadStream. startService binds OpenVPNService, and the library reports progress
 * through updateState. updateState folds failure levels into stateFlags and posts numbered
 * messages to a Handler on the main looper. handleMessage turns each message into a VpnState
 * through setState. startTask reads the current MessageState text to decide whether to stop,
 * restart with delayed delivery, or schedule a CallbackRunner one second later. The setters
 * onConnect, onServerChanged, processResponse and setNetworkSettings write into the profile, and
 * loadStream copies those fields onto a newly parsed profile.
 */
package com.jalvevan.connection;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.c_2;
import de.blinkt.openvpn.core.s;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import com.jalvevan.config.Credentials;
import com.jalvevan.config.ServerConfig;
import com.jalvevan.connection.state.ExhaustedState;
import com.jalvevan.connection.state.RetryingState;

public final class OpenVpnController extends ConnectionController implements
        Handler.Callback, de.blinkt.openvpn.core.t.d {
    /**
     * Message codes: updateState chooses one and handleMessage maps it to a state.
     */
    private static final int MSG_CONNECTED = 1;
    private static final int MSG_DISCONNECTED = 2;
    private static final int MSG_STATUS = 3;
    private static final int MSG_RETRY = 4;
    private static final int MSG_EXHAUSTED = 5;
    /**
     * Bits in stateFlags, each a distinct power of two, so hasFlag can test them separately and a
     * pair such as AUTH_FAILED plus DISCONNECTED (value 3) can be required together.
     */
    private static final int FLAG_DISCONNECTED = 1;
    private static final int FLAG_AUTH_FAILED = 2;
    private static final int FLAG_CONNECTING = 4;
    /**
     * Used both as the CallbackRunner delay in startTask and as the posting delay in updateState
     * when delayedDelivery is set.
     */
    private static final long RECONNECT_DELAY_MS = 1000L;
    /**
     * Set by startService (true or false) and cleared by stopVpn; while true, updateState posts
     * its messages one second late, and MSG_DISCONNECTED stops the VPN instead of publishing
     * DisconnectedState.
     */
    boolean delayedDelivery;
    /**
     * Accumulated across updateState callbacks; reset to 0 whenever a retry or exhausted message
     * is chosen.
     */
    private int stateFlags = 0;
    private final Handler handler;
    private de.blinkt.openvpn.b_2 profile;
    /**
     * True from startService until stopVpn; while true, a matching not-connected callback posts
     * MSG_DISCONNECTED before any flag test.
     */
    private boolean restartPending;

    /**
     * Builds the default profile named after the app label, with a one-entry Z array so that
     * onServerChanged and setNetworkSettings can write Z[0] without a length check.
     */
    public OpenVpnController(Context context) {
        super(Credentials.decode(""), context);
        de.blinkt.openvpn.core.m.a();
        // Binds the Handler to the main looper with this as its callback, so every posted message
        // is handled by handleMessage on the main thread.
        this.handler = new Handler(Looper.getMainLooper(), this);
        this.profile = new de.blinkt.openvpn.b_2(context.getString(context.getApplicationInfo().labelRes));
        this.profile.P = ServerConfig.decode("");
        this.profile.Q = Credentials.decode("");
        this.profile.Z = new c_2[1];
        this.profile.Z[0] = new c_2();
        this.profile.Z[0].g = 15;
    }

    /**
     * Records the delivery mode and marks a restart as pending before binding, so callbacks that
     * arrive during the bind already see both values; BIND_AUTO_CREATE creates the service if it
     * is not running.
     */
    private void startService(boolean delayed) {
        this.delayedDelivery = delayed;
        this.restartPending = true;
        Intent intent = new Intent(this.context, OpenVPNService.class);
        intent.setAction(Credentials.decode(""));
        this.context.bindService(intent, new VpnServiceConnection(this), Context.BIND_AUTO_CREATE);
    }

    /**
     * Clears both fields before the library calls, so later not-connected callbacks go through the
     * flag tests instead of posting MSG_DISCONNECTED.
     */
    final void stopVpn() {
        this.delayedDelivery = false;
        this.restartPending = false;
        de.blinkt.openvpn.core.p.b(this.context, this.profile);
        s.a(this.profile, this.context);
    }

    /**
     * True only when every bit of flag is set in stateFlags; for the single-bit constants this is
     * a plain bit test.
     */
    private boolean hasFlag(int flag) {
        return (this.stateFlags & flag) == flag;
    }

    @Override
    protected void startTask() {
        String message;
        if (this.profile == null) {
            return;
        }
        if (getCurrentState() instanceof MessageState) {
            message = ((MessageState) getCurrentState()).getMessage();
            if (ServerConfig.decode("").equals(message)) {
                stopVpn();
                return;
            } else if (Credentials.decode("")
                    .equals(message)) {
                startService(true);
                return;
            } else if (ServerConfig.decode("")
                    .equals(message)) {
                this.handler.postDelayed(new CallbackRunner(this), RECONNECT_DELAY_MS);
                return;
            } else {
                return;
            }
        }
        stopVpn();
    }

    @Override
    public void onConnect(String ip) {
        if (this.profile != null) {
            this.profile.C = ip;
        }
    }

    @Override
    protected String getHost() {
        if (this.profile != null) {
            return this.profile.C;
        }
        return null;
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case MSG_CONNECTED:
                setState(new UrlState(this.profile.ak));
                return true;
            case MSG_DISCONNECTED:
                // In delayed mode a disconnect stops the VPN, which also clears delayedDelivery,
                // and no state is published.
                if (delayedDelivery) {
                    stopVpn();
                    return true;
                }
                setState(new DisconnectedState());
                return true;
            case MSG_STATUS:
                setState(new MessageState((String) message.obj));
                return true;
            case MSG_RETRY:
                setState(new RetryingState());
                return true;
            case MSG_EXHAUSTED:
                setState(new ExhaustedState());
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onServerChanged(String server) {
        if (this.profile != null) {
            this.profile.ak = server;
            this.profile.Z[0].a = server;
        }
    }

    @Override
    protected void onStateChanged() {
        // Starts the service with immediate delivery, clearing any delayed mode set by startTask.
        startService(false);
    }

    @Override
    protected String getCredentials() {
        if (this.profile != null) {
            return this.profile.B;
        }
        return null;
    }

    @Override
    public void setListener(StateChangeListener listener) {
        super.setListener(listener);
        if (listener != null) {
            de.blinkt.openvpn.core.t.a(this);
        } else {
            de.blinkt.openvpn.core.t.b(this);
        }
    }

    @Override
    public void loadStream(InputStream stream) throws de.blinkt.openvpn.core.b_2.a_2, IOException {
        de.blinkt.openvpn.b_2 old = this.profile;
        de.blinkt.openvpn.core.b_2 parser = new de.blinkt.openvpn.core.b_2();
        parser.a(new InputStreamReader(stream));
        this.profile = parser.a();
        if ((7 == this.profile.d || 2 == this.profile.d) && this.profile.f == null) {
            this.profile.d = 5;
        }
        // Keep the settings of the previous profile on the parsed one.
        this.profile.e = old.e;
        this.profile.P = old.P;
        this.profile.Q = old.Q;
        this.profile.C = old.C;
        this.profile.B = old.B;
        this.profile.am = old.am;
        this.profile.ak = old.ak;
        this.profile.al = old.al;
        // Only the reference is copied, so the new profile shares the one-entry array from the
        // constructor and Z[0] still exists.
        this.profile.Z = old.Z;
    }

    @Override
    public void processResponse(String value) {
        if (this.profile != null) {
            this.profile.B = value;
        }
    }

    /**
     * Writes each value both at profile level and into Z[0] so the two stay equal; does nothing
     * when there is no profile.
     */
    public void setNetworkSettings(boolean enabled, String value) {
        if (this.profile != null) {
            this.profile.am = enabled;
            this.profile.al = value;
            this.profile.Z[0].c = enabled;
            this.profile.Z[0].b = value;
        }
    }

    @Override
    public void setConnectedVPN(String uuid) {
    }

    // Collects failure flags across state updates and posts the matching message to the main thread.
    @Override
    public void updateState(String state, String logmessage, int localizedResId, de.blinkt.openvpn.core.d level) {
        Message message;
        // START and NO_SERVER_REPLY_YET post localized status text and may also set
        // FLAG_CONNECTING. AUTH_FAILED only records a flag. CONNECTED posts with no payload.
        switch (level) {
            case LEVEL_START:
            case LEVEL_CONNECTING_NO_SERVER_REPLY_YET:
                if (ServerConfig.decode("").equals(state)) {
                    this.stateFlags |= FLAG_CONNECTING;
                }
                message = this.handler.obtainMessage(MSG_STATUS);
                message.obj = this.context.getString(localizedResId);
                break;
            case LEVEL_CONNECTING_SERVER_REPLIED:
            case LEVEL_NONETWORK:
                message = this.handler.obtainMessage(MSG_STATUS);
                message.obj = this.context.getString(localizedResId);
                break;
            case LEVEL_AUTH_FAILED:
                this.stateFlags |= FLAG_AUTH_FAILED;
                message = null;
                break;
            case LEVEL_CONNECTED:
                message = this.handler.obtainMessage(MSG_CONNECTED);
                break;
            case LEVEL_NOTCONNECTED:
                // Worked case with no restart pending and CONNECTING unset: after an auth failure
                // the flags are 2. The first matching not-connected callback falls through to the
                // end of the case and sets them to 3, posting nothing. The next one finds both
                // bits, resets the flags to 0 and posts MSG_RETRY. CONNECTING is tested before the
                // auth pair, so when it is set, MSG_EXHAUSTED wins.
                if (Credentials.decode("")
                        .equals(state)) {
                    if (this.restartPending) {
                        message = this.handler.obtainMessage(MSG_DISCONNECTED);
                        break;
                    } else if (hasFlag(FLAG_CONNECTING)) {
                        this.stateFlags = 0;
                        message = this.handler.obtainMessage(MSG_EXHAUSTED);
                        break;
                    } else if (hasFlag(FLAG_AUTH_FAILED) && hasFlag(FLAG_DISCONNECTED)) {
                        this.stateFlags = 0;
                        message = this.handler.obtainMessage(MSG_RETRY);
                        break;
                    }
                } else if (ServerConfig.decode("")
                        .equals(state)) {
                    if (hasFlag(FLAG_AUTH_FAILED) && hasFlag(FLAG_DISCONNECTED)) {
                        this.stateFlags = 0;
                        message = this.handler.obtainMessage(MSG_RETRY);
                        break;
                    }
                } else {
                    // Not-connected states matching neither constant post nothing and leave the
                    // flags untouched.
                    message = null;
                    break;
                }
                // Reached only when a matching not-connected state posted nothing; records the
                // disconnect so that a later callback can detect the auth-failed pair.
                this.stateFlags |= FLAG_DISCONNECTED;
                message = null;
                break;
            default:
                message = null;
                break;
        }
        // A null message means there is nothing to report; otherwise the message is posted
        // immediately or after RECONNECT_DELAY_MS, depending on delayedDelivery.
        if (message != null) {
            if (this.delayedDelivery) {
                this.handler.sendMessageDelayed(message, RECONNECT_DELAY_MS);
            } else {
                this.handler.sendMessage(message);
            }
        }
    }
}
