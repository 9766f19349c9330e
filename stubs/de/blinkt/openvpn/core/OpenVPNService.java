// Stand-in for the OpenVPN library's service: a bound client can have it stop the running connection.
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class OpenVPNService extends Service {
    public static final class Control extends Binder {
        public void stop() {
            s.stop();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Control();
    }
}
