/*
 * Checks how a loaded ServerConfig is spread over the app's state holders when some values were
 * already set. load builds an enabled, secure config named "ipsec" with host localhost, hosts h1
 * and h2, endpoint h2 and one certificate per path, then publishes it through the request
 * controller. engine reads a private field of the current controller by reflection. The test
 * follows the selected certificate across a change in the service call and two reloads.
 */
package com.jalvevan.s.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalvevan.AVpnApplication;
import com.jalvevan.Certificate;
import com.jalvevan.config.LoadState;
import com.jalvevan.config.ServerConfig;
import com.jalvevan.connection.ConnectionController;
import com.jalvevan.servers.FlaggedValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingPluginsTest {

    private final AVpnApplication app = (AVpnApplication) RuntimeEnvironment.getApplication();

    private static Certificate certificate(String path) {
        Certificate certificate = new Certificate();
        certificate.setPath(path);
        return certificate;
    }

    private void load(String... paths) {
        ServerConfig config = new ServerConfig();
        config.setName("ipsec");
        config.setSecure(true);
        config.setEnabled(true);
        config.setHost("localhost");
        config.getSettings().setHosts(new String[]{"h1", "h2"});
        config.getSettings().setEndpoint("h2");
        config.setCertificates(Arrays.stream(paths).map(SettingPluginsTest::certificate).toArray(Certificate[]::new));
        app.getRequestController().update(state -> new LoadState(false, null, config));
    }

    /**
     * Reads the field declared on ConnectionController from whatever controller the manager holds,
     * and throws NoSuchFieldException if no such field exists.
     */
    private Object engine(String name) throws Exception {
        Field field = ConnectionController.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(app.getVpnManager().getController());
    }

    @Test
    public void loadedConfigFillsWhatTheUserDidNotChoose() throws Exception {
        // The flag subject and a flagged blank selected server are set before any config is
        // loaded.
        app.getFlagSubject().update(value -> new FlaggedValue<>(false, true));
        app.getSettingsHolder().update(selection -> {
            selection.setSelectedServer(new FlaggedValue<>("", true));
            return selection;
        });
        load("a", "b");
        // After the load, the boolean subject is true while the flag subject keeps false, and the
        // server list selects the endpoint h2. The earlier blank selection stays, the engine gets
        // the config's host, and the certificates' paths become profiles in order, with the first
        // as the selected config.
        assertTrue(app.getBooleanSubject().get().getValue());
        assertFalse(app.getFlagSubject().get().getValue());
        assertEquals("h2", app.getServerListSubject().get().getSelectedServer().getValue());
        assertEquals("", app.getSettingsHolder().get().getSelectedServer().getValue());
        assertEquals("localhost", engine("serverAddress"));
        assertEquals("a", app.getServiceCall().get().getConfig().getPath());
        assertArrayEquals(new String[]{"a", "b"}, (String[]) engine("profiles"));

        // Setting certificate b in the service call moves b to the front of the engine's profiles.
        app.getServiceCall().update(result -> {
            result.setConfig(certificate("b"));
            return result;
        });
        assertEquals("b", ((String[]) engine("profiles"))[0]);
        // Reloading with c and b keeps b, which is still listed; reloading with only c switches
        // the selection and profiles to c.
        load("c", "b");
        assertEquals("b", app.getServiceCall().get().getConfig().getPath());
        load("c");
        assertEquals("c", app.getServiceCall().get().getConfig().getPath());
        assertArrayEquals(new String[]{"c"}, (String[]) engine("profiles"));
    }
}
