/*
 * Makes a one-shot binding: as soon as OpenVPNService is bound it is told to stop, and the binding
 * is released straight away.
 */
package com.jalvevan.connection;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import de.blinkt.openvpn.core.OpenVPNService;

final class VpnServiceConnection implements ServiceConnection {

    /**
     * Only the owner's context is used; unbinding has to go through the same context that made the
     * binding.
     */
    final OpenVpnController owner;

    VpnServiceConnection(OpenVpnController owner) {
        this.owner = owner;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        ((OpenVPNService.Control) service).stop();
        owner.context.unbindService(this);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
