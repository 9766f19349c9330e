// Stand-in for the companion app's SDK (not served): client and status broadcast.
package se.ixdelio.api.vpn;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the companion app's SDK: a status is broadcast with action "se.ixdelio.api.action.VPN",
 * the extras "vpn-package-name" (String) and "vpn-status" (int).
 */
public final class PopcornVpnApi {
    public static VpnClient createClient(Context context) {
        return new VpnClient(context.getPackageName());
    }

    public static void sendStatus(Context context, VpnClient client) {
        context.sendBroadcast(new Intent("se.ixdelio.api.action.VPN")
                .putExtra("vpn-package-name", client.getPackageName())
                .putExtra("vpn-status", client.getStatus()));
    }
}
