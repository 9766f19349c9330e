/*
 * Drives MainActivity through clicks and typed text, then reads the outcome from AVpnApplication's
 * subjects and holders: the VPN controller's state, the profile, the settings, and the service
 * call's configs and chosen config. offer() puts Certificate entries straight into the service
 * call, so the tests have locations without any load. The tests cover connect states, the clear
 * button, settings rows, the location dialog and the stored pick, a pick kept across a restart and
 * a reload, and the config request an empty dialog sends.
 */
package com.jalvevan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvevan.AVpnApplication;
import com.jalvevan.Certificate;
import com.jalvevan.Cipher;
import com.jalvevan.PreferenceStore;
import com.jalvevan.R;
import com.jalvevan.config.LoadState;
import com.jalvevan.config.ServerConfig;
import com.jalvevan.config.ServerConfigAdapter;
import com.jalvevan.connection.StoppedState;
import com.jalvevan.connection.state.InvalidConfigState;
import com.jalvevan.connection.state.NoProfileState;
import com.google.gson.GsonBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private MainActivity activity;
    private AVpnApplication app;

    @Before
    public void start() {
        // Robolectric builds a new application for each test, so state set in one test does not
        // carry into the next.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        app = (AVpnApplication) activity.getApplication();
    }

    private static Certificate entry(String name, String path) {
        Certificate certificate = new Certificate();
        certificate.setName(name);
        certificate.setPath(path);
        return certificate;
    }

    /**
     * Sets the offered entries and makes the first one the chosen config. It needs at least one
     * entry, because entries[0] is read when the update runs.
     */
    private void offer(Certificate... entries) {
        app.getServiceCall().update(result -> {
            result.setConfigs(entries);
            result.setConfig(entries[0]);
            return result;
        });
    }

    private String status() {
        return ((TextView) activity.findViewById(R.id.status)).getText().toString();
    }

    @Test
    public void connectStatesFollowLocationAndTypedCredentials() {
        // With no location offered, connect ends in NoProfileState.
        activity.findViewById(R.id.connect).performClick();
        assertTrue(app.getVpnManager().getController().getCurrentState() instanceof NoProfileState);
        assertEquals(activity.getString(R.string.state_no_profile), status());

        // A location is chosen but nothing is typed yet, so connect is refused as an invalid
        // config.
        offer(entry("se", "vpn.se.test"));
        activity.findViewById(R.id.connect).performClick();
        assertTrue(app.getVpnManager().getController().getCurrentState() instanceof InvalidConfigState);

        ((EditText) activity.findViewById(R.id.search)).setText("user");
        ((EditText) activity.findViewById(R.id.server_search)).setText("secret");
        // Text in R.id.search lands in the profile's path, and text in R.id.server_search lands in
        // its name.
        assertEquals("user", app.getProfileSubject().get().getPath());
        assertEquals("secret", app.getProfileSubject().get().getName());
        // With a location and both values set, connect reaches StoppedState. The shadow records
        // that VpnPrepareActivity is the next activity started.
        activity.findViewById(R.id.connect).performClick();
        assertTrue(app.getVpnManager().getController().getCurrentState() instanceof StoppedState);
        assertEquals(VpnPrepareActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void clearEmptiesTheUserField() {
        ((EditText) activity.findViewById(R.id.search)).setText("user");
        // After clear, the profile's path is null rather than an empty string.
        activity.findViewById(R.id.clear).performClick();
        assertEquals("", ((EditText) activity.findViewById(R.id.search)).getText().toString());
        assertNull(app.getProfileSubject().get().getPath());
    }

    @Test
    public void settingsChangeTheirHolders() {
        activity.findViewById(R.id.settings).performClick();
        // Idling lets the work posted when settings opened run before any rows are clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // The selected server's flag starts false, and a click on ipsec sets it. The udp click
        // then sets the flag on the server list subject's selected server, which is a separate
        // holder.
        assertFalse(app.getSettingsHolder().get().getSelectedServer().isFlag());
        activity.findViewById(R.id.ipsec).performClick();
        assertTrue(app.getSettingsHolder().get().getSelectedServer().isFlag());
        activity.findViewById(R.id.udp).performClick();
        assertTrue(app.getServerListSubject().get().getSelectedServer().isFlag());

        // One click on primary_row turns on both the value and the flag of the boolean subject.
        activity.findViewById(R.id.primary_row).performClick();
        assertTrue(app.getBooleanSubject().get().getValue());
        assertTrue(app.getBooleanSubject().get().isFlag());
        // Each click on field_row flips its value, true and then false again, while the flag stays
        // set after the second click.
        activity.findViewById(R.id.field_row).performClick();
        assertTrue(app.getFlagSubject().get().getValue());
        activity.findViewById(R.id.field_row).performClick();
        assertFalse(app.getFlagSubject().get().getValue());
        assertTrue(app.getFlagSubject().get().isFlag());
    }

    @Test
    public void dialogListsEntriesAndAPickIsSelectedAndStored() {
        offer(entry("se", "vpn.se.test"), entry("us", "vpn.us.test"));
        activity.findViewById(R.id.location).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The test relies on the dialog being the first fragment in the support fragment manager.
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().getFragments().get(0);
        ListView list = ((AlertDialog) fragment.getDialog()).getListView();
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is the us entry. Its title reads United States rather than the raw name, and its
        // flag view is visible.
        View item = list.getAdapter().getView(1, null, list);
        assertEquals("United States", ((TextView) item.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, item.findViewById(R.id.flag).getVisibility());

        // Position and id are both 1, which picks the us entry.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(entry("us", "vpn.us.test"), app.getServiceCall().get().getConfig());
        // Builds a second store over the same default preferences, with the same kind of cipher
        // and Gson adapter. This reads back what the pick persisted, apart from the app's own
        // store.
        PreferenceStore store = new PreferenceStore(PreferenceManager.getDefaultSharedPreferences(app),
                new Cipher(ServerConfig.decode("")),
                new GsonBuilder().registerTypeAdapter(Certificate.class, new ServerConfigAdapter()).create());
        // name and path are stored under one blank key: the path is what reads back
        assertEquals("vpn.us.test", store.getCertificate().getPath());
    }

    @Test
    public void aChosenLocationIsBackAfterARestartAndTheNextListKeepsIt() {
        // entries as the app's adapters read them: the blank key gives name and path the same text
        Certificate se = entry("vpn.se.test", "vpn.se.test");
        Certificate us = entry("vpn.us.test", "vpn.us.test");
        offer(se, us);
        // offer() made se the chosen config, so us is now chosen explicitly.
        app.getServiceCall().update(result -> {
            result.setConfig(us);
            return result;
        });
        // Calling onCreate again re-runs the application's start-up, which must restore us as the
        // chosen config.
        app.onCreate();
        assertEquals(us, app.getServiceCall().get().getConfig());

        // A finished load listing both entries comes in through the request controller. The chosen
        // config must stay us rather than fall back to the first entry.
        ServerConfig config = new ServerConfig();
        config.setName("");
        config.setCertificates(new Certificate[]{se, us});
        app.getRequestController().update(state -> new LoadState(false, null, config));
        assertEquals(us, app.getServiceCall().get().getConfig());
    }

    @Test
    public void anEmptyDialogAsksForTheConfig() {
        // No entries have been offered, so opening the location dialog must send a config request.
        activity.findViewById(R.id.location).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // asked: loading, or failed already where no API answers
        assertTrue(app.getRequestController().get().isLoading() || app.getRequestController().get().getError() != null);
    }
}
