/*
 * Drives the app's broadcast interface from end to end under Robolectric. send() broadcasts an
 * action intent and drains the main looper so the registered receiver has run before any
 * assertion. statuses() narrows the application's recorded broadcasts down to the VPN-status
 * action. Tests read the status count before acting and index from it, because the list may
 * already hold broadcasts sent while the app started. Controller state is forced with setUrlState.
 * The cast tests change the settings holder's server list before adding a media route.
 */
package com.jalvevan.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.media.MediaRouter;

import com.jalvevan.AVpnApplication;
import com.jalvevan.connection.state.NoProfileState;
import com.jalvevan.servers.FlaggedValue;

import de.blinkt.openvpn.core.OpenVPNService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The companion app's commands through the manifest's receiver, the status broadcasts, and cast routes. */
@RunWith(RobolectricTestRunner.class)
public class CompanionTest {

    /**
     * The runner's application cast to the app class, which gives the tests its VPN manager and
     * settings holder.
     */
    private final AVpnApplication app = (AVpnApplication) RuntimeEnvironment.getApplication();

    /**
     * Fetched on each call rather than stored, so a controller swapped into the manager is the one
     * seen.
     */
    private ConnectionController controller() {
        return app.getVpnManager().getController();
    }

    /**
     * The action type and target package travel as extras; the status request passes a null
     * package.
     */
    private void send(int actionType, String packageName) {
        app.sendBroadcast(new Intent("se.ixdelio.api.action.APP")
                .putExtra("action-type", actionType).putExtra("vpn-package-name", packageName));
        // Idling runs the receiver and any work it posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The status broadcasts sent to the companion app, oldest first. */
    private List<Intent> statuses() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only intents with the VPN-status action remain, so indexes count status replies alone,
        // in recorded order.
        sent.removeIf(intent -> !"se.ixdelio.api.action.VPN".equals(intent.getAction()));
        return sent;
    }

    /**
     * A missing status extra reads as 0, which never matches the 1 or 2 checked here.
     */
    private void assertStatus(Intent intent, int status) {
        assertEquals(app.getPackageName(), intent.getStringExtra("vpn-package-name"));
        assertEquals(status, intent.getIntExtra("vpn-status", 0));
    }

    @Test
    public void statusRequestIsAnsweredAndChangesAreReported() {
        // Positions are offset by this starting count, since earlier broadcasts may already be
        // recorded.
        int sent = statuses().size();
        // Action type 11 with no package gets exactly one reply, status 2 in the starting state.
        send(11, null);
        assertEquals(sent + 1, statuses().size());
        assertStatus(statuses().get(sent), 2);

        // Entering a URL state pushes an unrequested status 1, so changes are reported without a
        // request.
        controller().setUrlState("");
        assertEquals(sent + 2, statuses().size());
        assertStatus(statuses().get(sent + 1), 1);

        // A second request now answers 1, the current status, rather than the starting 2.
        send(11, null);
        assertStatus(statuses().get(sent + 2), 1);
    }

    @Test
    public void connectAndDisconnectReachTheControllerForThisPackageOnly() {
        // Action 13 addressed to another package is ignored, and the controller stays
        // disconnected.
        send(13, "other.app");
        assertTrue(VpnState.isDisconnected(controller().getCurrentState()));
        int sent = statuses().size();
        // For this package, action 13 leaves the controller in NoProfileState and reports status
        // 2.
        send(13, app.getPackageName());
        assertTrue(controller().getCurrentState() instanceof NoProfileState);
        assertStatus(statuses().get(sent), 2);

        controller().setUrlState("");
        // Registers OpenVPNService's binder for bindService, so a bind to that component succeeds
        // under Robolectric.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OpenVPNService.class),
                Robolectric.setupService(OpenVPNService.class).onBind(null));
        // Action 14 for another package leaves the connection up; the same action for this package
        // disconnects.
        send(14, "other.app");
        assertTrue(VpnState.isConnected(controller().getCurrentState()));
        send(14, app.getPackageName());
        assertTrue(VpnState.isDisconnected(controller().getCurrentState()));
    }

    /**
     * Writes two server entries into the settings holder, then adds a media route; each cast test
     * checks the effect of that route on the selected server.
     */
    private void offerTwoTypesAndAnnounceRoute() {
        app.getSettingsHolder().update(selection -> {
            selection.setServers(new String[]{"", ""});
            return selection;
        });
        MediaRouter.getInstance(app).addRoute(new MediaRouter.RouteInfo());
    }

    @Test
    public void castRouteSwitchesVpnTypeWhileDisconnected() {
        offerTwoTypesAndAnnounceRoute();
        // While disconnected, the route leaves the selection flagged, with the blank value.
        FlaggedValue<String> selected = app.getSettingsHolder().get().getSelectedServer();
        assertTrue(selected.isFlag());
        assertEquals("", selected.getValue());
    }

    @Test
    public void castRouteLeavesVpnTypeWhileConnected() {
        controller().setUrlState("");
        offerTwoTypesAndAnnounceRoute();
        // In a URL state, the selection stays unflagged after the route is added.
        assertFalse(app.getSettingsHolder().get().getSelectedServer().isFlag());
    }
}
