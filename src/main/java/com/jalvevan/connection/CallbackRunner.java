/*
 * Runnable that stops the VPN by calling stopVpn on the OpenVpnController it was given.
 */
package com.jalvevan.connection;

class CallbackRunner implements Runnable {

    final OpenVpnController owner;

    CallbackRunner(OpenVpnController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.stopVpn();
    }
}
