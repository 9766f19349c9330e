/*
 * Main screen: the VPN status and a connect button, two text fields filled from the profile
 * subject, and share, location and settings entry points. It is registered with VpnManager only
 * between onResume and onPause. Each onFinished call redraws the button label and the status from
 * the controller's current state. A MessageState is shown by DotsAnimationRunnable posting on the
 * shared handler, and any running animation is stopped before a new state is drawn and when the
 * screen pauses.
 */
package com.jalvevan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvevan.AVpnApplication;
import com.jalvevan.Logger;
import com.jalvevan.R;
import com.jalvevan.connection.ConnectionController;
import com.jalvevan.connection.MessageState;
import com.jalvevan.connection.ResultListener;
import com.jalvevan.connection.VpnManager;
import com.jalvevan.connection.VpnState;
import com.jalvevan.connection.state.CancelledState;
import com.jalvevan.connection.state.ConnectingState;
import com.jalvevan.connection.state.ExhaustedState;
import com.jalvevan.connection.state.IdleState;
import com.jalvevan.connection.state.InvalidConfigState;
import com.jalvevan.connection.state.NoProfileState;
import com.jalvevan.connection.state.RetryingState;
import com.jalvevan.profile.ProfileSubject;
import com.jalvevan.store.PluginHost;

public final class MainActivity extends AppCompatActivity implements Logger, ResultListener {

    /**
     * Created on the UI thread, so it posts to the main looper. These fields are package-private
     * so the listener and helper classes can reach them.
     */
    final Handler handler = new Handler();
    VpnManager vpnManager;
    ProfileSubject profileState;
    TextView statusView;
    private Button connectButton;
    private EditText searchField;
    private DotsAnimationRunnable dots;

    /**
     * An empty query counts as null. For example, query "" against current null gives false, while
     * "a" against null gives true.
     */
    static boolean isQueryChanged(MainActivity activity, String query, String current) {
        return !TextUtils.equals(TextUtils.isEmpty(query) ? null : query, current);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AVpnApplication application = (AVpnApplication) getApplication();
        vpnManager = application.getVpnManager();
        profileState = application.getProfileSubject();
        statusView = findViewById(R.id.status);
        connectButton = findViewById(R.id.connect);
        connectButton.setOnClickListener(new ConnectClickListener(this));
        searchField = findViewById(R.id.search);
        // Both fields are filled before their watchers are added, so this initial text does not
        // trigger a profile update.
        searchField.setText(profileState.get().getPath());
        searchField.addTextChangedListener(new SearchTextWatcher(this));
        EditText serverField = findViewById(R.id.server_search);
        serverField.setText(profileState.get().getName());
        serverField.addTextChangedListener(new ServerSearchTextWatcher(this));
        findViewById(R.id.clear).setOnClickListener(new ClearClickListener(this));
        Button share = findViewById(R.id.share);
        share.setOnClickListener(new ShareClickListener(this, application.getRequestController()));
        new PluginHost<>(this, new ButtonVisibilityObserver(share, vpnManager, application.getRequestController()));
        findViewById(R.id.location).setOnClickListener(v -> new LocationDialogFragment().show(getSupportFragmentManager(), null));
        findViewById(R.id.settings).setOnClickListener(v -> getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, new SettingsFragment()).addToBackStack(null).commit());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering only while resumed keeps callbacks from touching views while the screen is
        // not in front.
        vpnManager.subscribe(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        vpnManager.unregister(this);
        // Stopping the dots after unregistering leaves no posted animation frame running while
        // paused.
        stopDots();
    }

    void setSearchQuery(String query) {
        searchField.setText(query);
    }

    @Override
    public boolean log(String tag, Object... data) {
        // Like the connect callback in VpnReceiver, this opens VpnPrepareActivity and returns true
        // whatever the tag and data are.
        startActivity(new Intent(this, VpnPrepareActivity.class));
        return true;
    }

    @Override
    public void onFinished(ConnectionController controller, boolean stateChanged) {
        VpnState state = controller.getCurrentState();
        // The old animation is stopped first; otherwise its next frame would overwrite the new
        // status.
        stopDots();
        // A paused VPN counts as stopped, so the button offers connect.
        boolean stopped = VpnState.isDisconnected(state) || VpnState.isPaused(state);
        connectButton.setText(stopped ? R.string.connect : R.string.disconnect);
        if (state instanceof MessageState) {
            dots = new DotsAnimationRunnable(this, getString(R.string.state_message, ((MessageState) state).getMessage()));
            dots.run();
        } else {
            statusView.setText(statusText(state));
        }
    }

    private void stopDots() {
        if (dots != null) {
            handler.removeCallbacks(dots);
            dots = null;
        }
    }

    /**
     * Checks run in order and the first match wins, so connected takes priority over every
     * specific state, and isIdle only catches what the checks above it missed. Any other state
     * shows disconnected.
     */
    private static int statusText(VpnState state) {
        if (VpnState.isConnected(state)) return R.string.state_connected;
        if (state instanceof NoProfileState) return R.string.state_no_profile;
        if (state instanceof InvalidConfigState) return R.string.state_invalid_config;
        if (state instanceof IdleState) return R.string.state_no_network;
        if (state instanceof ExhaustedState) return R.string.state_exhausted;
        if (state instanceof RetryingState) return R.string.state_retrying;
        if (state instanceof ConnectingState) return R.string.state_certificate;
        if (state instanceof CancelledState) return R.string.state_cancelled;
        if (VpnState.isIdle(state)) return R.string.state_starting;
        return R.string.state_disconnected;
    }
}
