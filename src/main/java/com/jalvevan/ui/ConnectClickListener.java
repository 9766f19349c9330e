/*
 * Toggles the VPN from one click. It starts a connection when the VPN is disconnected or paused,
 * and disconnects in every other state.
 */
package com.jalvevan.ui;

import android.view.View;

import com.jalvevan.AppUtils;
import com.jalvevan.connection.VpnState;

class ConnectClickListener implements View.OnClickListener {
    final MainActivity activity;

    ConnectClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        VpnState state = activity.vpnManager.getController().getCurrentState();
        if (VpnState.isDisconnected(state) || VpnState.isPaused(state)) {
            // Closes the soft keyboard from whichever view holds focus before connecting; with no
            // focused view this step is skipped.
            View focus = activity.getWindow().getCurrentFocus();
            if (focus != null) {
                AppUtils.hideKeyboard(activity, focus);
            }
            activity.vpnManager.getController().connect(activity, true);
        } else {
            activity.vpnManager.getController().disconnect(true);
        }
    }
}
