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
    private final VpnManager vpnState;
    private final RequestController profileStore;

    ButtonVisibilityObserver(Button button, VpnManager vpnState, RequestController profileStore) {
        this.button = button;
        this.vpnState = vpnState;
        this.profileStore = profileStore;
    }

    @Override
    public void onEvent(LoadState state) {
        if (state.isSuccess()) {
            updateVisibility(vpnState.getController().getCurrentState(), state.getConfig());
        }
    }

    @Override
    public void onFinished(ConnectionController controller, boolean requested) {
        updateVisibility(controller.getCurrentState(), profileStore.get().getConfig());
    }

    @Override
    public void onPause() {
        super.onPause();
        vpnState.unregister(this);
        profileStore.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVisibility(vpnState.getController().getCurrentState(), profileStore.get().getConfig());
        vpnState.add(this, false);
        profileStore.add(this, false);
    }

    private void updateVisibility(VpnState state, ServerConfig config) {
        boolean visible = (VpnState.isDisconnected(state) || VpnState.isPaused(state)) && !TextUtils.isEmpty(config.getPort());
        button.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
