package se.ixdelio.api.vpn;

import android.content.Context;

/** Stand-in for the companion app's SDK. */
public final class PopcornVpnApi {
    public static VpnClient createClient(Context context) {
        return new VpnClient(context.getPackageName());
    }

    public static void sendStatus(Context context, VpnClient client) {
    }
}
