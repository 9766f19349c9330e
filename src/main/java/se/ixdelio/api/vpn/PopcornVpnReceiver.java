/*
 * Handles broadcasts with the APP action, reads a numeric action type from the extras through
 * PopcornApi, and routes types 1, 2, 11, 13 and 14 to the matching hooks. Connect and disconnect
 * run only when the package-name extra matches the cached client's package.
 */
package se.ixdelio.api.vpn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import se.ixdelio.api.PopcornApi;

public abstract class PopcornVpnReceiver extends BroadcastReceiver {

    private VpnClient client;

    @Override
    public final void onReceive(Context context, Intent intent) {

        // Both the action type and the package name come from the extras, so a broadcast without
        // extras is dropped before anything is read.
        if (intent == null || intent.getExtras() == null) {
            return;
        }

        final String action = intent.getAction();
        final int actionType = PopcornApi.getActionType(intent.getExtras());

        if (!"se.ixdelio.api.action.APP".equals(action)) {
            return;
        }

        if (1 == actionType) {
            onPopcornStarted(context);
        } else if (2 == actionType) {
            onPopcornStopped(context);
        } else if (11 == actionType) {
            onSendStatus(context);
        } else if (13 == actionType) {
            final String packageName = intent.getExtras().getString("vpn-package-name");
            // A missing extra gives null, which equals never matches, so the request is ignored.
            if (getClient(context).getPackageName().equals(packageName)) {
                onVpnConnect(context);
            }
        } else if (14 == actionType) {
            final String packageName = intent.getExtras().getString("vpn-package-name");
            if (getClient(context).getPackageName().equals(packageName)) {
                onVpnDisconnect(context);
            }
        }

    }

    protected abstract int getVpnStatus(Context context);

    /**
     * By default a start notice is answered with the current status; an override drops that reply
     * unless it calls this.
     */
    protected void onPopcornStarted(Context context) {
        onSendStatus(context);
    }

    protected void onPopcornStopped(Context context) {
    }

    protected final void onSendStatus(Context context) {
        VpnClient fromVpn = getClient(context);
        // The cached client's status is refreshed right before each send.
        fromVpn.setStatus(getVpnStatus(context));
        PopcornVpnApi.sendStatus(context, fromVpn);
    }

    protected abstract void onVpnConnect(Context context);

    protected abstract void onVpnDisconnect(Context context);

    protected final VpnClient getClient(Context context) {
        if (this.client == null) {
            this.client = PopcornVpnApi.createClient(context);
        }
        return client;
    }
}
