// Stand-in for the OpenVPN library's launcher: opens a TCP connection to the profile's remote on a worker thread.
package de.blinkt.openvpn.core;

import android.content.Context;

import de.blinkt.openvpn.R;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class s {
    private static Socket running;

    /**
     * Nothing is tunnelled here: success only means the remote accepted a TCP connection. The
     * library instead starts its VPN service.
     */
    public static synchronized void a(de.blinkt.openvpn.b_2 profile, Context context) {
        closeQuietly(running);
        final Socket socket = new Socket();
        running = socket;
        final c_2 entry = profile.Z[0];
        final String host = entry.a != null ? entry.a : profile.ak;
        final String port = entry.b != null ? entry.b : profile.al != null ? profile.al : "1194";
        new Thread(new Runnable() {
            @Override
            public void run() {
                t.report(host, R.string.openvpn_connecting, d.LEVEL_START);
                Exception failure = null;
                try {
                    socket.connect(new InetSocketAddress(host, Integer.parseInt(port)), entry.g * 1000);
                } catch (IOException | IllegalArgumentException e) {
                    failure = e;
                }
                synchronized (s.class) {
                    if (running != socket) {
                        return; // stopped or replaced: reported there
                    }
                    if (failure == null) {
                        t.report(host, R.string.openvpn_connected, d.LEVEL_CONNECTED);
                    } else {
                        running = null;
                        t.report(failure.toString(), R.string.openvpn_not_connected, d.LEVEL_NOTCONNECTED);
                    }
                }
            }
        }).start();
    }

    // Closes the running connection and reports that none runs.
    static synchronized void stop() {
        closeQuietly(running);
        running = null;
        t.report("", R.string.openvpn_not_connected, d.LEVEL_NOTCONNECTED);
    }

    private static void closeQuietly(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
