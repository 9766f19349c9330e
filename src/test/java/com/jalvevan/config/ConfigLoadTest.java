/*
 * Robolectric tests run against the live AVpnApplication objects. The first starts an ApiServer on
 * port 18080 serving files from stubs/server/data, then polls the main looper until the controller
 * stops loading. The adapter test shows that each adapter writes every field under the same empty
 * key, so reading back keeps only the last value written. The store test writes through the app's
 * subjects and reads back through a second PreferenceStore with the same Cipher and Gson, showing
 * that every value lands in one preference entry.
 */
package com.jalvevan.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.jalvevan.AVpnApplication;
import com.jalvevan.Certificate;
import com.jalvevan.Cipher;
import com.jalvevan.PreferenceStore;
import com.jalvevan.R;
import com.jalvevan.servers.FlaggedValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import io.reactivex.disposables.Disposable;
import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ConfigLoadTest {

    /**
     * Robolectric builds the application and runs onCreate, so these are the same objects the app
     * uses.
     */
    private final AVpnApplication app = (AVpnApplication) RuntimeEnvironment.getApplication();
    // the app's Gson
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(ServerConfig.class, new RequestAdapter())
            .registerTypeAdapter(AppSettings.class, new PageAdapter())
            .registerTypeAdapter(Credentials.class, new CredentialsAdapter())
            .registerTypeAdapter(Certificate.class, new ServerConfigAdapter())
            .create();

    /**
     * Polls up to 1000 times at 10 ms each, about 10 seconds. It returns quietly if loading never
     * ends, so a timeout shows up as a failed assertion afterwards.
     */
    private void waitForLoad(RequestController controller) throws InterruptedException {
        for (int i = 0; i < 1000 && controller.get().isLoading(); i++) {
            // Results are delivered on the main looper, which Robolectric only runs when it is
            // idled explicitly.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void refreshLoadsOnceFromTheStandIn() throws Exception {
        RequestController controller = app.getRequestController();
        ApiServer server = ApiServer.start(18080, new File("stubs/server/data"));
        try {
            controller.refresh();
            Disposable task = controller.mRefreshTask;
            assertTrue(controller.get().isLoading());
            // A second refresh while loading keeps the same task, so no duplicate request is
            // started.
            controller.refresh();
            assertSame(task, controller.mRefreshTask);
            waitForLoad(controller);
        } finally {
            server.stop();
        }
        // the stand-in answers what the app writes, {"":{"":"1"}}: the blank key holds an object and is read as a string
        assertTrue(controller.get().getError() instanceof UnsupportedOperationException);
        // The failed load leaves the starting config, with its API URL protocol, in place.
        assertEquals(app.getString(R.string.api_url), controller.get().getConfig().getProtocol());

        // The server is stopped by now, so this refresh fails with an IOException.
        controller.refresh();
        waitForLoad(controller);
        assertTrue(controller.get().getError() instanceof IOException);

        // a loaded config without protocol leaves no backend
        ServerConfig config = new ServerConfig();
        config.setName("");
        // A state that is not loading, has no error and holds a config with an empty name and no
        // protocol makes query fail with IllegalAccessException.
        controller.update(state -> new LoadState(false, null, config));
        controller.query("").test().assertError(IllegalAccessException.class);
    }

    @Test
    public void adaptersKeepTheLastBlankKeyOnly() throws Exception {
        Certificate certificate = new Certificate();
        certificate.setName("Local");
        certificate.setPath("openvpn.ovpn");
        // Name and path are written under the same key, so both come back as the path.
        Certificate readCertificate = gson.fromJson(gson.toJson(certificate), Certificate.class);
        assertEquals("openvpn.ovpn", readCertificate.getName());
        assertEquals("openvpn.ovpn", readCertificate.getPath());
        Credentials credentials = new Credentials();
        credentials.setUsername("user");
        credentials.setSecret("secret");
        Credentials readCredentials = gson.fromJson(gson.toJson(credentials), Credentials.class);
        // Both credential fields come back as "user", the value written last.
        assertEquals("user", readCredentials.getSecret());
        assertEquals("user", readCredentials.getUsername());
        AppSettings settings = new AppSettings();
        settings.setSessionId("1");
        // An AppSettings round trip cannot be read back and throws JsonSyntaxException.
        assertThrows(JsonSyntaxException.class, () -> gson.fromJson(gson.toJson(settings), AppSettings.class));
        ServerConfig config = new ServerConfig();
        config.setProtocol(app.getString(R.string.api_url));
        config.setSettings(settings);
        String json = gson.toJson(config);
        // The serialized config must match config.json exactly; that file is what the server
        // returned in the first test.
        assertEquals(Files.readString(Paths.get("stubs/server/data/config.json")), json);
        // Reading that JSON throws the same UnsupportedOperationException the refresh reported.
        assertThrows(UnsupportedOperationException.class, () -> gson.fromJson(json, ServerConfig.class));
    }

    @Test
    public void storeKeepsEverythingEncryptedUnderOneBlankKey() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        Cipher cipher = new Cipher(ServerConfig.decode(""));
        PreferenceStore store = new PreferenceStore(prefs, cipher, gson);
        Certificate certificate = new Certificate();
        certificate.setPath("openvpn.ovpn");
        // Updating the app's ServiceCall writes the certificate to the preferences through its
        // callback.
        app.getServiceCall().update(result -> {
            result.setConfig(certificate);
            return result;
        });
        // The entry is read under the same decoded key that the Cipher secret comes from.
        String stored = prefs.getString(ServerConfig.decode(""), null);
        // The raw preference text differs from the JSON but decrypts to it, so the value is stored
        // encrypted.
        assertNotEquals("{\"\":\"openvpn.ovpn\"}", stored);
        assertEquals("{\"\":\"openvpn.ovpn\"}", cipher.decrypt(stored));
        assertEquals("openvpn.ovpn", store.getCertificate().getName());
        // The same entry read as a server config fails to parse.
        assertThrows(JsonSyntaxException.class, store::getServerConfig);

        // Updating the boolean subject goes through NotifyMiddleware, which stores the flag in
        // that same entry. Reading it as a certificate afterwards then fails with
        // ClassCastException.
        app.getBooleanSubject().update(value -> new FlaggedValue<>(true, true));
        assertEquals(Boolean.TRUE, store.getNotifyEnabled());
        assertThrows(ClassCastException.class, store::getCertificate);
    }
}
