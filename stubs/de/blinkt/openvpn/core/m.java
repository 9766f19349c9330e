// Stand-in for the OpenVPN library's start-up: the stand-in needs no set-up, so this does nothing.
package de.blinkt.openvpn.core;

public class m {
    public static void a() {
    }
}
