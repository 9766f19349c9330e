// Stand-in for the OpenVPN library's status hub: hands every reported level to the listeners added.
package de.blinkt.openvpn.core;

import java.util.concurrent.CopyOnWriteArrayList;

public class t {
    public interface d {
        void updateState(String state, String logmessage, int localizedResId, de.blinkt.openvpn.core.d level);

        void setConnectedVPN(String uuid);
    }

    private static final CopyOnWriteArrayList<d> listeners = new CopyOnWriteArrayList<>();

    public static void a(d listener) {
        listeners.add(listener);
    }

    public static void b(d listener) {
        listeners.remove(listener);
    }

    // The stand-in has no state names of its own: it reports the state as "".
    static void report(String logmessage, int localizedResId, de.blinkt.openvpn.core.d level) {
        for (d listener : listeners) {
            listener.updateState("", logmessage, localizedResId, level);
        }
    }
}
