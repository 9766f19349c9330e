/*
 * Tests UrlConnectionController, the engine the VPN manager holds once the settings select the
 * "ipsec" entry. setUp lets VPN preparation pass and makes that selection, and the controller is
 * then read back from the manager. The tests load a PEM certificate, point the server list at
 * local sockets and poll for the resulting state. Other checks cover the fallback to
 * OpenVpnController after a cancel, escaping in strongSwan's config builder, and rejection of a
 * malformed certificate.
 */
package com.jalvevan.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.jalvevan.AVpnApplication;
import com.jalvevan.config.ServerConfig;
import com.jalvevan.connection.state.CancelledState;
import com.jalvevan.connection.state.ConnectingState;
import com.jalvevan.connection.state.ExhaustedState;
import com.jalvevan.servers.FlaggedValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVpnService;
import org.strongswan.android.logic.IpsecDaemon;
import org.strongswan.android.util.ConfigTreeBuilder;

import java.io.ByteArrayInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.cert.CertificateException;

@RunWith(RobolectricTestRunner.class)
public class UrlConnectionControllerTest {
    /**
     * A PEM-encoded X.509 certificate, loaded through loadStream before the connect tests.
     */
    private static final String PEM = "-----BEGIN CERTIFICATE-----\n"
            + "MIIBbzCCARWgAwIBAgIUIzBbWU8aMH8oi6epfkrdO/Td7yYwCgYIKoZIzj0EAwIw\n"
            + "DDEKMAgGA1UEAwwBdDAgFw0yNjEyMTYyMDA4MTBaGA8yMTI2MTEyMjIwMDgxMFow\n"
            + "DDEKMAgGA1UEAwwBdDBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABMD2h0/DV8NK\n"
            + "vabzYJG8E9tTmBmPBEkCXJf/+4MHXAcgE19eYZcAB2hY7dM9O8IxZkfgxS7qb17L\n"
            + "4lXfOw0dAoCjUzBRMB0GA1UdDgQWBBQZTVBn9e48/q2xnzjXMhf/AfV48DAfBgNV\n"
            + "HSMEGDAWgBQZTVBn9e48/q2xnzjXMhf/AfV48DAPBgNVHRMBAf8EBTADAQH/MAoG\n"
            + "CCqGSM49BAMCA0gAMEUCIQCtpYomJz2rcssgIxBBIrFNGSllJV2bJF+7I2NWO1Ig\n"
            + "8QIgAI3hCbK+mXuJIAM1mzlXak0ekFOsed0+tEbTnLDCpVc=\n"
            + "-----END CERTIFICATE-----\n";

    private VpnManager manager;
    private UrlConnectionController controller;

    // the VPN allowed and the second VPN type selected in the settings: VpnEngineSelector installs the IPsec engine
    @Before
    public void setUp() {
        // A null prepare result makes VpnService.prepare report that permission is already
        // granted.
        ShadowVpnService.setPrepareResult(null);
        manager = ((AVpnApplication) RuntimeEnvironment.getApplication()).getVpnManager();
        selectIpsec(new String[]{ServerConfig.decode(""), "ipsec"});
    }

    /**
     * The controller is re-read after the update, since changing the selection can install a
     * different engine in the manager.
     */
    private void selectIpsec(String[] servers) {
        ((AVpnApplication) RuntimeEnvironment.getApplication()).getSettingsHolder().update(selection -> {
            selection.setServers(servers);
            selection.setSelectedServer(new FlaggedValue<>("ipsec", true));
            return selection;
        });
        controller = (UrlConnectionController) manager.getController();
    }

    /**
     * Up to 500 polls of 10 ms, idling the main looper each time, followed by an exact-class
     * assertion.
     */
    private void await(Class<?> state) throws InterruptedException {
        for (int i = 0; i < 500 && !state.isInstance(controller.getCurrentState()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(state, controller.getCurrentState().getClass());
    }

    private void loadCertificate(String text) throws Exception {
        // The text reaches the controller as UTF-8 bytes, and any parse exception propagates to
        // the test.
        controller.loadStream(new ByteArrayInputStream(text.getBytes("UTF-8")));
    }

    @Test
    public void connectsToGatewayAndDisconnects() throws Exception {
        loadCertificate(PEM);
        try (ServerSocket gateway = new ServerSocket(0)) {
            // The five-second timeouts stop accept and read from hanging if the engine never
            // connects or never closes.
            gateway.setSoTimeout(5000);
            String address = "127.0.0.1:" + gateway.getLocalPort();
            // The host:port string comes back unchanged as the UrlState's URL.
            controller.setServers(new String[]{address});
            await(UrlState.class);
            assertEquals(address, ((UrlState) controller.getCurrentState()).getUrl());
            try (Socket tunnel = gateway.accept()) {
                tunnel.setSoTimeout(5000);
                // The disconnected state is checked with no await, so it is set during the call;
                // the gateway then reads end of stream.
                controller.disconnect(false);
                assertTrue(VpnState.isDisconnected(controller.getCurrentState()));
                assertEquals(-1, tunnel.getInputStream().read());
            }
        }
    }

    @Test
    public void failsWhenNothingListens() throws Exception {
        loadCertificate(PEM);
        // Opening and closing the socket leaves a port with nothing listening, so the only server
        // ends exhausted.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        controller.setServers(new String[]{"127.0.0.1:" + closed.getLocalPort()});
        await(ExhaustedState.class);
    }

    @Test
    public void refusesGatewayWithoutCertificate() throws Exception {
        controller.setServers(new String[]{"127.0.0.1:1"});
        // Without a loaded certificate, the controller is checked to be in ConnectingState.
        await(ConnectingState.class);
    }

    @Test
    public void cancelFallsBackToFirstVpnType() throws Exception {
        ShadowVpnService.setPrepareResult(new Intent()); // the user did not allow the VPN
        controller.setServers(new String[]{"127.0.0.1:1"});
        // After the cancel, the manager holds OpenVpnController in place of this engine.
        await(CancelledState.class);
        assertTrue(manager.getController() instanceof OpenVpnController);

        // no VPN types listed: the chosen one stays
        selectIpsec(null);
        controller.setServers(new String[]{"127.0.0.1:1"});
        await(CancelledState.class);
        // With a null server list there is nothing to fall back to, and UrlConnectionController
        // remains.
        assertTrue(manager.getController() instanceof UrlConnectionController);
    }

    @Test
    public void settingsEscapeBackslashesAndQuotes() {
        // The input a\"b\ comes out quoted, with each backslash doubled and the quote escaped,
        // followed by a newline.
        assertEquals("password=\"a\\\\\\\"b\\\\\"\n",
                new ConfigTreeBuilder().setValue(IpsecDaemon.PASSWORD, "a\\\"b\\").build());
    }

    @Test(expected = CertificateException.class)
    public void rejectsGarbageCertificate() throws Exception {
        // An unparsable body between PEM markers makes loading throw CertificateException.
        loadCertificate("-----BEGIN CERTIFICATE-----\nnot a certificate\n-----END CERTIFICATE-----\n");
    }
}
