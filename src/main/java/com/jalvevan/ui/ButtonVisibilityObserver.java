/*
 * Keeps a button visible only while the VPN is disconnected or paused and the current server
 * config has a non-empty port, and makes it invisible otherwise. Two sources drive it: config load
 * events and connection results. Each one recomputes visibility from both the VPN state and the
 * config. As a LifecycleBasePresenter it registers with both sources on resume and unregisters on
 * pause, so no updates arrive while the activity is paused.
 */
package com.jalvevan.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.jalvevan.connection.ConnectionController;
import com.jalvevan.connection.ResultListener;
import com.jalvevan.connection.VpnManager;
import com.jalvevan.connection.VpnState;
import com.jalvevan.config.LoadState;
import com.jalvevan.config.RequestController;
import com.jalvevan.config.RequestListener;
import com.jalvevan.config.ServerConfig;

final class ButtonVisibilityObserver extends LifecycleBasePresenter<MainActivity> implements RequestListener, ResultListener {
    private final Button button;
    private final VpnManager vpnManager;
    private final RequestController requestController;

    ButtonVisibilityObserver(Button button, VpnManager vpnManager, RequestController requestController) {
        this.button = button;
        this.vpnManager = vpnManager;
        this.requestController = requestController;
    }

    @Override
    public void onEvent(LoadState state) {
        // Only successful loads carry a usable config; failed or in-progress loads leave the
        // button as it is.
        if (state.isSuccess()) {
            updateVisibility(vpnManager.getController().getCurrentState(), state.getConfig());
        }
    }

    @Override
    public void onFinished(ConnectionController controller, boolean requested) {
        // The requested flag is ignored, and the config is re-read from the request controller's
        // latest load.
        updateVisibility(controller.getCurrentState(), requestController.get().getConfig());
    }

    @Override
    public void onPause() {
        super.onPause();
        vpnManager.unregister(this);
        requestController.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes before registering so the button matches the state at resume, including
        // changes that happened while paused.
        updateVisibility(vpnManager.getController().getCurrentState(), requestController.get().getConfig());
        vpnManager.add(this, false);
        requestController.add(this, false);
    }

    private void updateVisibility(VpnState state, ServerConfig config) {
        boolean visible = (VpnState.isDisconnected(state) || VpnState.isPaused(state)) && !TextUtils.isEmpty(config.getPort());
        // INVISIBLE rather than GONE keeps the button's layout space, so neighbouring views don't
        // shift when it toggles.
        button.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
