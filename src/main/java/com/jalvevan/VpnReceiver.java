/*
 * Reaches the VPN controller through the application object on every call, so the cast requires
 * AVpnApplication to be the app's Application class.
 */
package com.jalvevan;

import android.content.Context;
import android.content.Intent;

import com.jalvevan.connection.VpnState;
import com.jalvevan.ui.VpnPrepareActivity;

import se.ixdelio.api.vpn.PopcornVpnReceiver;

/**
 * Answers the companion app: the VPN's status, and its connect and disconnect commands.
 */
public final class VpnReceiver extends PopcornVpnReceiver {

    private static AVpnApplication application(Context context) {
        return (AVpnApplication) context.getApplicationContext();
    }

    @Override
    protected int getVpnStatus(Context context) {
        // Every state that isConnected does not accept, including states still in progress,
        // reports 2.
        return VpnState.isConnected(application(context).getVpnManager().getController().getCurrentState()) ? 1 : 2;
    }

    @Override
    protected void onVpnConnect(Context context) {
        // The callback opens VpnPrepareActivity. NEW_TASK is required because the receiver's
        // context is not an activity.
        application(context).getVpnManager().getController().connect((tag, data) -> {
            context.startActivity(new Intent(context, VpnPrepareActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        }, true);
    }

    @Override
    protected void onVpnDisconnect(Context context) {
        application(context).getVpnManager().getController().disconnect(true);
    }
}
