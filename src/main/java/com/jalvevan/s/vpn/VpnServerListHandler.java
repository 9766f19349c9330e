/*
 * Sets the active controller's profile list from a config result. The active certificate comes
 * first, followed by the others in random order. It applies this on each result from the service
 * call and again after each state change with the call's last result.
 */
package com.jalvevan.s.vpn;

import com.jalvevan.Certificate;
import com.jalvevan.config.AppSettings;
import com.jalvevan.request.ConfigResult;
import com.jalvevan.connection.ConnectionController;
import com.jalvevan.connection.VpnManager;
import com.jalvevan.request.ResultListener;
import com.jalvevan.request.ServiceCall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class VpnServerListHandler extends VpnBaseHandler implements ResultListener {
    private final ServiceCall serviceCall;

    public VpnServerListHandler(ServiceCall serviceCall) {
        this.serviceCall = serviceCall;
    }

    private void applyServerList(ConnectionController controller, ConfigResult result) {
        Certificate active = result.getConfig();
        // The full list is built only for an active certificate whose path has the fixed prefix
        // and a non-null configs array; otherwise, see the fallback below.
        if(active != null && active.getPath().startsWith(AppSettings.decode(""))) {
            Certificate[] configs = result.getConfigs();
            if(configs != null) {
                // the active entry goes first, the others follow in random order
                List<String> urls = new ArrayList<>();
                for (Certificate config : configs) {
                    // Entries equal to the active one are skipped so it appears once; for configs
                    // [A,B,C] with active B, the result is [B,A,C] or [B,C,A].
                    if (!config.equals(active)) {
                        urls.add(config.getPath());
                    }
                }
                Collections.shuffle(urls);
                urls.add(0, active.getPath());
                controller.setProfiles(urls.toArray(new String[urls.size()]));
                // Returning here skips the single-entry fallback below.
                return;
            }
        }
        // Fallback: only the active path, or null when there is no active certificate.
        controller.setProfiles(active != null ? new String[]{ active.getPath() } : null);
    }

    @Override
    public void onResult(ConfigResult configResult) {
        applyServerList(getPayload().getController(), configResult);
    }

    @Override
    protected void setPayload(VpnManager payload) {
        super.setPayload(payload);
        // Subscribed after super.setPayload since onResult reads getPayload().
        serviceCall.subscribe(this);
    }

    @Override
    public void onFinished(ConnectionController controller, boolean stateChanged) {
        if(stateChanged) {
            // After a state change, the last result held by serviceCall is reapplied.
            applyServerList(controller, serviceCall.get());
        }
    }

}
