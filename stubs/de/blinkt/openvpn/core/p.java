package de.blinkt.openvpn.core;

import android.content.Context;

/** Stand-in for the OpenVPN library's profile store. */
public class p {
    public static void b(Context context, de.blinkt.openvpn.b_2 profile) {
    }
}
