/*
 * Runs ConfigCacheHandler against a local ApiServer serving stubs/server/data. A config whose
 * protocol points at that server and whose secret names openvpn.ovpn is loaded. Building a
 * VpnManager with the handler starts a download subscription. The test polls until the
 * subscription is cleared and a value has arrived, then compares the download with the file on
 * disk and checks the paths the store remembers. It also checks that ConfigWriter writes text that
 * the same Cipher decrypts back.
 */
package com.jalvevan.s.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.jalvevan.AVpnApplication;
import com.jalvevan.Cipher;
import com.jalvevan.PreferenceStore;
import com.jalvevan.config.LoadState;
import com.jalvevan.config.RequestController;
import com.jalvevan.config.ServerConfig;
import com.jalvevan.connection.OpenVpnController;
import com.jalvevan.connection.VpnManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import io.reactivex.observers.TestObserver;
import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ConfigCacheTest {

    @Test
    public void certificateIsDownloadedButNotCached() throws Exception {
        AVpnApplication app = (AVpnApplication) RuntimeEnvironment.getApplication();
        RequestController registry = app.getRequestController();
        // One Cipher is shared by the store, the handler and the final decrypt, so text the
        // handler writes can be read back here.
        Cipher cipher = new Cipher(ServerConfig.decode(""));
        PreferenceStore store = new PreferenceStore(PreferenceManager.getDefaultSharedPreferences(app), cipher, new Gson());
        String certificate = Files.readString(Paths.get("stubs/server/data/certificates/openvpn.ovpn"));
        ConfigCacheHandler handler = new ConfigCacheHandler(app, cipher, store, registry);
        // Port 0 lets the server choose a free port, which is read back with getPort to build the
        // protocol URL.
        ApiServer server = ApiServer.start(0, new File("stubs/server/data"));
        try {
            ServerConfig config = new ServerConfig();
            config.setName("");
            config.setProtocol("http://localhost:" + server.getPort() + "/");
            config.getCredentials().setSecret("openvpn.ovpn");
            registry.update(state -> new LoadState(false, null, config));
            // the backend follows the loaded config's protocol
            TestObserver<String> download = registry.query("openvpn.ovpn").test();
            new VpnManager(new OpenVpnController(app), handler);
            // Building the VpnManager is what starts the handler's subscription.
            assertNotNull(handler.subscription);
            // The loop stops when the subscription is cleared and a value has arrived, or after
            // 1000 passes of looper idle plus a 10 ms sleep.
            for (int i = 0; i < 1000 && (handler.subscription != null || download.valueCount() == 0); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            download.assertValue(certificate);
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            server.stop();
        }
        // the cache file's name is blank, so it is the files folder itself: the write fails, no source is remembered
        assertTrue(app.getFilesDir().isDirectory());
        assertNull(store.getCachePath());

        // written to a real file: encrypted; loading it into the engine names a blank charset and fails
        File file = new File(app.getCacheDir(), "openvpn.ovpn");
        new ConfigWriter(handler, file, "", "openvpn.ovpn").onNext(certificate);
        String written = Files.readString(file.toPath());
        // The file differs from the plain text but decrypts back to it with the shared cipher, and
        // no fallback path was stored.
        assertNotEquals(certificate, written);
        assertEquals(certificate, cipher.decrypt(written));
        assertNull(store.getFallbackPath());
    }
}
