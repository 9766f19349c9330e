/*
 * Drives a VPN connection through a list of profile sources and, for each source, a list of
 * servers, and reports each state to one listener. connect checks profiles, host and credentials,
 * then moves to StoppedState. restart fetches the first profile source with ServerFetchTask, and
 * setServers connects to the first server through the subclass hooks onServerChanged and
 * startTask. Failures move serverIndex forward through tryNextServer; when the servers run out,
 * profileIndex moves forward through tryNextProfile, which finally records ExhaustedState as the
 * pending error. A connected state can first be checked by an HttpRetryTask before setUrlState
 * publishes it, and stateChanged carries a transition flag into the next published state.
 */
package com.jalvevan.connection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.jalvevan.Logger;
import com.jalvevan.config.Credentials;
import com.jalvevan.connection.state.ExhaustedState;
import com.jalvevan.connection.state.IdleState;
import com.jalvevan.connection.state.InvalidConfigState;
import com.jalvevan.connection.state.NoProfileState;
import com.jalvevan.connection.state.RetryingState;
import com.jalvevan.store.Payloaded;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

/**
 * Common logic for connecting to a VPN server and managing the state transitions of that connection.
 */
public abstract class ConnectionController {

    /**
     * Decoded once when the class loads; the first two are public so that other classes use the
     * same preference keys.
     */
    public static final String PREF_PROFILE_KEY = Payloaded.decode("");
    public static final String PREF_SERVER_KEY = Credentials.decode("");
    protected static final String CONFIG_TAG = Payloaded.decode("");
    protected static final String LOG_TAG = Credentials.decode("");
    protected static final String STATE_KEY = Payloaded.decode("");
    protected static final String ERROR_KEY = Credentials.decode("");
    protected static final String HOST_KEY = Payloaded.decode("");

    /**
     * Counts how many RetryingState reports still move on to a new server: with 1, only the first
     * since the last restart or rotateServer calls tryNextServer.
     */
    private final static int MAX_ATTEMPTS = 1;

    private final String identifier;
    protected final Context context;
    /**
     * Copied onto the next state that setState or setUrlState publishes, then mostly cleared. It
     * stays set while an HttpRetryTask runs, so the later UrlState carries it.
     */
    private boolean stateChanged;
    /**
     * Background work that setResult cancels; fetchFromUrl also cancels an earlier fetch before it
     * starts a new one.
     */
    private AsyncTask fetchTask, connectTask;
    /**
     * These four values go unchanged to HttpRetryTask: the delay before the first probe, the wait
     * per probe, the delay between probes, and the number of extra probes.
     */
    private long initialDelay;
    private long waitTime;
    private int retryLimit;
    private long retryDelay;
    private boolean retryEnabled;
    private String checkUrl;
    /**
     * Counts RetryingState reports against MAX_ATTEMPTS; restart and rotateServer reset it.
     */
    private int retryCount;
    private int serverIndex;
    private String serverAddress;
    private int profileIndex;
    /**
     * Replaced on every transition; setState reads it to check for the paused guard.
     */
    private VpnState currentState = new DisconnectedState();
    /**
     * Error stored by setResult. When setState next gets a disconnected state, this error is
     * published in its place. connect clears it.
     */
    private ErrorState pendingState;
    private StateChangeListener listener;
    private String[] profiles;
    private String[] servers;

    protected ConnectionController(final String identifier, final Context context) {
        this.identifier = identifier;
        this.context = context;
    }

    private void fetchFromUrl(final String url) {

        // Only one fetch runs at a time, so a fetch still running for an earlier source is
        // cancelled first.
        if (fetchTask != null) {
            fetchTask.cancel(true);
        }

        if (isNetworkAvailable()) {
            this.fetchTask = new ServerFetchTask(this, serverAddress).execute(url);
        } else {
            // With no network, the controller reports IdleState instead of starting a request that
            // would fail.
            setState(new IdleState());
        }
    }

    private void connectTo(final String server) {
        // The subclass gets the server before startTask, so the task starts against the new
        // server.
        onServerChanged(server);
        startTask();
    }

    private void tryNextProfile() {

        if (profiles == null) {
            return;
        }

        // Example: with two sources and profileIndex 1, the index becomes 2, which is past the
        // end, so ExhaustedState is stored and the transition flag is cleared.
        profileIndex++;
        if (profileIndex < profiles.length) {
            setState(new MessageState(Payloaded.decode("")));
            fetchFromUrl(profiles[profileIndex]);
        } else {
            setResult(false, new ExhaustedState());
        }
    }

    private void setResult(final boolean stateChanged, final ErrorState errorState) {

        // Both tasks are nulled after cancelling, so later calls skip them. The subclass's
        // onStateChanged then reacts to the stored flag and error.
        if (fetchTask != null) {
            fetchTask.cancel(true);
            fetchTask = null;
        }

        if (connectTask != null) {
            connectTask.cancel(true);
            connectTask = null;
        }

        this.stateChanged = stateChanged;
        this.pendingState = errorState;
        onStateChanged();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Credentials.decode(""));
        // A missing manager or no active network counts as offline.
        return cm != null && cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    protected abstract void startTask();

    /**
     * Called by HttpRetryTask when a probe fails, and by setState on ExhaustedState or
     * RetryingState. Example: with three servers and serverIndex 2, the index becomes 3, so the
     * next profile source is fetched.
     */
    final void tryNextServer() {

        if (servers == null) {
            return;
        }

        serverIndex++;
        if (serverIndex < servers.length) {
            setState(new MessageState(Credentials.decode("")));
            connectTo(servers[serverIndex]);
        } else {
            tryNextProfile();
        }
    }

    /**
     * A null or empty URL turns off the check after connecting, even with auto-retry on.
     */
    public final void setCheckUrl(final String checkUrl) {
        this.checkUrl = checkUrl;
    }

    /**
     * changes the server connection
     * used to switch servers
     */
    public final void rotateServer() {

        // Rotating needs an established connection and a second server to switch to.
        if (!VpnState.isConnected(currentState) || servers.length <= 1) {
            return;
        }

        // A fresh retry budget applies to the new server.
        retryCount = 0;
        serverIndex++;

        // The index wraps around: with three servers, index 2 moves to 3 and then back to 0.
        if (serverIndex >= servers.length) {
            serverIndex = 0;
        }

        // This marks the next published state as a transition.
        stateChanged = true;
        setState(new MessageState(Credentials.decode("")));
        connectTo(servers[serverIndex]);

    }

    public abstract void onConnect(final String server);

    /**
     * @return the host to which the connection has to be established. May be null or empty.
     */
    protected abstract String getHost();

    /**
     * sets the Controller to idle
     */
    public final void setIdle() {
        setState(new DisconnectedState());
    }

    public final void setInitialDelay(long delay) {
        this.initialDelay = delay;
    }

    /**
     * Publishes directly and skips setState, so the connected state is not probed again and the
     * paused guard does not apply. HttpRetryTask calls this after a successful probe.
     */
    final void setUrlState(final String url) {

        currentState = new UrlState(url);
        currentState.setTransitioning(this.stateChanged);
        this.stateChanged = false;

        if (listener != null) {
            listener.onStateChanged(this, currentState);
        }
    }

    /**
     * @return an identifier which identifies this controller's profile
     */
    public String getIdentifier() {
        return identifier;
    }

    public final void setRetryDelay(long delay) {
        this.retryDelay = delay;
    }

    public final void setAutoRetry(boolean retry) {
        this.retryEnabled = retry;
    }

    /**
     * Sets the profile sources, which are tried in order
     */
    public final void setProfiles(String[] address) {
        this.profiles = address;
    }

    /**
     * Sets the server to which this controller shall connect
     */
    protected abstract void onServerChanged(String server);

    /**
     * Action to be performed if this controller changes its state
     */
    protected abstract void onStateChanged();

    public final void setServerAddress(final String serverAddress) {
        this.serverAddress = serverAddress;
    }

    /**
     * @return the current {@link VpnState} of this controller
     */
    public final VpnState getCurrentState() {
        return currentState;
    }

    /**
     * @return credentials for acquiring the VPN host. May be null or empty.
     */
    protected abstract String getCredentials();

    /**
     * Expects at least one profile source, since profiles[0] is read directly. serverIndex is
     * reset later by setServers.
     */
    public final void restart() {
        profileIndex = 0;
        retryCount = 0;
        fetchFromUrl(profiles[profileIndex]);
    }

    public final void setMaxRetries(int count) {
        this.retryLimit = count;
    }

    public final void setWaitTime(long time) {
        this.waitTime = time;
    }

    public final void connect(final Logger subLog, boolean stateChanged) {

        // When already connected or idle, the listener just gets the current state again.
        if (VpnState.isConnected(currentState) || VpnState.isIdle(currentState)) {
            if (listener != null) {
                listener.onStateChanged(this, currentState);
            }
            return;
        }

        if (profiles == null || profiles.length == 0) {
            setState(new NoProfileState());
            return;
        }

        String host = getHost();
        String credentials = getCredentials();

        // Both values come from the subclass; a missing one stops the connection before any state
        // is reset.
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(credentials)) {
            setState(new InvalidConfigState());
            return;
        }

        // connect starts no fetch itself; it stores the flag, drops any old pending error and
        // publishes StoppedState.
        this.stateChanged = stateChanged;
        this.pendingState = null;
        setState(new StoppedState());

        subLog.log(Payloaded.decode(""));
    }

    protected final void setState(VpnState state) {

        // While paused, a disconnected state is dropped, so a pending error cannot overwrite the
        // paused state.
        if (VpnState.isPaused(currentState) && VpnState.isDisconnected(state)) {
            // ignore disconnected states while paused
            return;
        }

        state.setTransitioning(this.stateChanged);
        currentState = state;

        if (VpnState.isConnected(state)) {

            // The listener is not told yet and the flag is kept. The task later reports a UrlState
            // or moves to the next server. The cast expects connected states to be UrlState.
            if (retryEnabled && !TextUtils.isEmpty(checkUrl)) {
                connectTask = new HttpRetryTask(this, ((UrlState) state).getUrl(), checkUrl, initialDelay,
                        waitTime, retryDelay, retryLimit).execute();
                return;
            } else {
                this.stateChanged = false;
            }

        } else if (VpnState.isDisconnected(state)) {

            // The pending error is shown instead of the plain disconnected state. It is not
            // cleared here, so it applies to every later disconnect until connect runs.
            if (pendingState != null) {
                currentState = pendingState;
            }

            this.stateChanged = false;

        } else if (VpnState.isPaused(state)) {

            // tryNextServer runs nested setState calls before the listener call below. The
            // listener then sees whatever state those calls left in currentState.
            if (state instanceof ExhaustedState) {
                tryNextServer();
            } else if (!(state instanceof RetryingState)) {
                this.stateChanged = false;
            } else {
                // Example: the first RetryingState raises the count to 1, which is within
                // MAX_ATTEMPTS, so the next server is tried. The second raises it to 2, and the
                // controller stays in RetryingState.
                retryCount++;

                if (retryCount <= MAX_ATTEMPTS) {
                    tryNextServer();
                }
            }
        }

        if (listener != null) {
            listener.onStateChanged(this, currentState);
        }
    }

    /**
     * Errors are ignored once disconnected or paused. Otherwise tasks are cancelled and the error
     * waits for the next disconnected state.
     */
    public void setErrorState(ErrorState state) {

        if (VpnState.isDisconnected(currentState)) {
            return;
        }

        if (VpnState.isPaused(currentState)) {
            return;
        }

        setResult(false, state);
    }

    public void setListener(StateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Loads a VPN configuration in a format suited to this Controller
     *
     * @param is InputStream to read from
     */
    public abstract void loadStream(InputStream is)
            throws de.blinkt.openvpn.core.b_2.a_2, IOException, KeyStoreException, NoSuchAlgorithmException,
            CertificateException;

    /**
     * Processes and applies a response
     *
     * @param response response in String representation
     */
    public abstract void processResponse(String response);

    /**
     * When already down, the current state is announced again. Otherwise tasks are cancelled and
     * the subclass is notified with no pending error, so a plain disconnected state follows.
     */
    public final void disconnect(final boolean stateChanged) {

        if (VpnState.isDisconnected(currentState) || VpnState.isPaused(currentState)) {
            if (listener != null) {
                listener.onStateChanged(this, currentState);
            }
        } else {
            setResult(stateChanged, null);
        }
    }

    /**
     * Expects a non-empty array. The index restarts at the first server of each new list.
     */
    final void setServers(String[] addresses) {
        servers = addresses;
        serverIndex = 0;
        connectTo(servers[serverIndex]);
    }
}
