/*
 * Passes the current profile's path and name to the active controller. It does this on each
 * profile the subject publishes and again after each controller state change. It subscribes to the
 * profile subject only once a VpnManager payload is set.
 */
package com.jalvevan.s.vpn;

import com.jalvevan.connection.ConnectionController;
import com.jalvevan.connection.VpnManager;
import com.jalvevan.profile.Profile;
import com.jalvevan.profile.ProfileObserver;
import com.jalvevan.profile.ProfileSubject;

public final class VpnAddressHandler extends VpnBaseHandler implements ProfileObserver {
    private final ProfileSubject profileSubject;

    public VpnAddressHandler(ProfileSubject profileSubject) {
        this.profileSubject = profileSubject;
    }

    /**
     * Path goes to onConnect first, then name to processResponse; both calls act on the controller
     * passed in.
     */
    private void applyAddress(ConnectionController controller, Profile profile) {
        controller.onConnect(profile.getPath());
        controller.processResponse(profile.getName());
    }

    @Override
    public void accept(Profile payload) {
        // Uses the manager's current controller, so getPayload() must already be set.
        applyAddress(getPayload().getController(), payload);
    }

    @Override
    protected void setPayload(VpnManager payload) {
        super.setPayload(payload);
        // Subscribing after super.setPayload ensures accept can read the payload.
        profileSubject.subscribe(this);
    }

    @Override
    public void onFinished(ConnectionController controller, boolean stateChanged) {
        if(stateChanged) {
            // After a state change, the subject's current profile is reapplied to that controller.
            applyAddress(controller, profileSubject.get());
        }
    }

}
