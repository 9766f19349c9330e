package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Stand-in for the OpenVPN library's service. */
public class OpenVPNService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
