// Stand-in for the IPsec daemon (strongSwan), which cannot be had: reads the settings, checks consent and certificate, reaches the gateway over TCP.
package org.strongswan.android.logic;

import android.content.Context;
import android.net.VpnService;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

public final class IpsecDaemon {
    public static final String GATEWAY = "gateway";
    public static final String USER = "user";
    public static final String PASSWORD = "password";
    public static final String REMOTE_ID = "remote_id";
    public static final String CERTIFICATE = "certificate";

    public static final int CONNECTED = 1;
    public static final int CERTIFICATE_REFUSED = 2;
    public static final int CANCELLED = 3;
    public static final int FAILED = 4;

    private static final int DEFAULT_PORT = 4500;
    private static final int TIMEOUT_MS = 5000;

    public interface Listener {
        void onDaemonState(int state);
    }

    private final Context context;
    private final Listener listener;
    private Socket socket;
    private int session;

    public IpsecDaemon(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Starts a connection with the given settings in the background; reports its outcome to the listener. */
    public synchronized void start(final String settings, final KeyStore keyStore) {
        stop();
        final int current = session;
        new Thread(new Runnable() {
            @Override
            public void run() {
                connect(current, parse(settings), keyStore);
            }
        }).start();
    }

    /** Ends the running connection; it reports nothing more. */
    public synchronized void stop() {
        session++;
        close(socket);
        socket = null;
    }

    private void connect(int current, Map<String, String> values, KeyStore keyStore) {
        int state;
        Socket s = new Socket();
        try {
            String alias = values.get(CERTIFICATE);
            if (VpnService.prepare(context) != null) {
                state = CANCELLED;
            } else if (keyStore == null || alias == null || !keyStore.containsAlias(alias)) {
                state = CERTIFICATE_REFUSED;
            } else {
                synchronized (this) {
                    if (current != session) {
                        return;
                    }
                    socket = s;
                }
                String gateway = values.get(GATEWAY);
                int colon = gateway.lastIndexOf(':');
                // This only makes a TCP connect to the gateway, by default on port 4500, and
                // negotiates nothing. strongSwan runs IKE over UDP on ports 500 and 4500.
                s.connect(colon < 0 ? new InetSocketAddress(gateway, DEFAULT_PORT)
                        : new InetSocketAddress(gateway.substring(0, colon),
                        Integer.parseInt(gateway.substring(colon + 1))), TIMEOUT_MS);
                state = CONNECTED;
            }
        } catch (Exception e) {
            state = FAILED;
        }
        synchronized (this) {
            if (current == session) {
                listener.onDaemonState(state);
            } else {
                close(s);
            }
        }
    }

    // key="value" lines as ConfigTreeBuilder writes them; a key without a value is left out
    private static Map<String, String> parse(String settings) {
        Map<String, String> values = new HashMap<>();
        for (String line : settings.split("\n")) {
            int eq = line.indexOf('=');
            if (eq > 0 && line.length() > eq + 2) {
                values.put(line.substring(0, eq), line.substring(eq + 2, line.length() - 1).replaceAll("\\\\(.)", "$1"));
            }
        }
        return values;
    }

    private static void close(Socket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
