/*
 * Base for handlers bound to a VpnManager. Setting the payload also subscribes the handler to that
 * manager.
 */
package com.jalvevan.s.vpn;

import com.jalvevan.connection.ResultListener;
import com.jalvevan.connection.VpnManager;
import com.jalvevan.store.Payloaded;

public abstract class VpnBaseHandler extends Payloaded<VpnManager> implements ResultListener {
    @Override
    protected void setPayload(VpnManager payload) {
        super.setPayload(payload);
        // Subclasses call super.setPayload first, so this subscription precedes their own
        // registrations.
        payload.subscribe(this);
    }
}
