// Stand-in for the OpenVPN library's profile store: keeps the profile last handed to it (nothing reads it back).
package de.blinkt.openvpn.core;

import android.content.Context;

public class p {
    private static de.blinkt.openvpn.b_2 current;

    public static void b(Context context, de.blinkt.openvpn.b_2 profile) {
        current = profile;
    }
}
