package de.blinkt.openvpn.core;

import android.content.Context;

/** Stand-in for the OpenVPN library's launcher. */
public class s {
    public static void a(de.blinkt.openvpn.b_2 profile, Context context) {
    }
}
