package de.blinkt.openvpn.core;

/** Stand-in for the OpenVPN library's status hub. */
public class t {
    public interface d {
        void updateState(String state, String logmessage, int localizedResId, de.blinkt.openvpn.core.d level);

        void setConnectedVPN(String uuid);
    }

    public static void a(d listener) {
    }

    public static void b(d listener) {
    }
}
