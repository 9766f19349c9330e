package de.blinkt.openvpn.core;

/** Stand-in for the OpenVPN library's start-up. */
public class m {
    public static void a() {
    }
}
