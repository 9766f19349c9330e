/*
 * Tests the OpenVPN engine held by the app's VPN manager, connecting it to ServerSockets on
 * loopback. setUp records every state the manager notifies and registers OpenVPNService's binder
 * so bindService reaches it. Each test sets a port through setNetworkSettings or a loaded config,
 * then sets a server list to start connecting. It polls with await until the expected state class
 * appears.
 */
package com.jalvevan.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;

import com.jalvevan.AVpnApplication;
import com.jalvevan.config.LoadState;
import com.jalvevan.config.ServerConfig;
import com.jalvevan.connection.state.ExhaustedState;

import de.blinkt.openvpn.core.OpenVPNService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** The OpenVPN engine as the app builds it, connecting through the library stand-in to local sockets. */
@RunWith(RobolectricTestRunner.class)
public class OpenVpnControllerTest {
    private AVpnApplication app;
    private OpenVpnController controller;
    /**
     * Filled by the manager listener in call order, so index 0 is the first state notified after
     * connecting starts.
     */
    private final List<VpnState> states = new ArrayList<>();

    @Before
    public void setUp() {
        app = (AVpnApplication) RuntimeEnvironment.getApplication();
        controller = (OpenVpnController) app.getVpnManager().getController();
        // The listener's second argument is ignored; only the controller's current state is kept.
        app.getVpnManager().add((c, success) -> states.add(c.getCurrentState()), false);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OpenVPNService.class),
                Robolectric.setupService(OpenVPNService.class).onBind(null));
    }

    @After
    public void tearDown() { // the stand-in's status hub outlives the test
        controller.setListener(null);
    }

    private static ServerSocket listen(int port) throws Exception {
        // A backlog of one, bound to loopback only; passing port 0 picks a free port.
        return new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1"));
    }

    /**
     * Up to 1000 polls of 10 ms, about ten seconds, idling the main looper each time. The final
     * assertEquals compares exact classes, so a subclass of the expected state would fail.
     */
    private void await(Class<? extends VpnState> type) throws Exception {
        for (int i = 0; i < 1000 && !type.isInstance(controller.getCurrentState()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(type, controller.getCurrentState().getClass());
    }

    private void connect(ServerSocket server) throws Exception {
        // The port goes in as a string through the second argument; setting the server list is the
        // step that starts the connection.
        controller.setNetworkSettings(false, String.valueOf(server.getLocalPort()));
        controller.setServers(new String[]{"127.0.0.1"});
        await(UrlState.class);
    }

    @Test
    public void connectsToTheServer() throws Exception {
        try (ServerSocket server = listen(0)) {
            connect(server);
            // Accepting shows that the engine opened a TCP connection to the listener; the socket
            // is closed right away.
            server.accept().close();
        }
        // The first notified state is a MessageState carrying the library's connecting text.
        assertEquals(app.getString(de.blinkt.openvpn.R.string.openvpn_connecting),
                ((MessageState) states.get(0)).getMessage());
        assertEquals("127.0.0.1", ((UrlState) controller.getCurrentState()).getUrl());
    }

    @Test
    public void theLoadedSessionKeyIsTheServerPort() throws Exception {
        try (ServerSocket server = listen(0)) {
            ServerConfig config = new ServerConfig();
            config.setName("");
            config.getSettings().setEndpoint("");
            config.getSettings().setSessionKey(String.valueOf(server.getLocalPort()));
            // The config's session key holds the listener's port. The test then connects with no
            // setNetworkSettings call, so the port can only come from the loaded config.
            app.getRequestController().update(state -> new LoadState(false, null, config));
            // The controller is read again after the load.
            controller = (OpenVpnController) app.getVpnManager().getController();
            controller.setServers(new String[]{"127.0.0.1"});
            await(UrlState.class);
            server.accept().close();
        }
    }

    @Test
    public void deadServerIsExhaustedAndTheNextIsTried() throws Exception {
        int port;
        // Opening and closing a probe yields a port number with nothing listening on it.
        try (ServerSocket probe = listen(0)) {
            port = probe.getLocalPort();
        }
        controller.setNetworkSettings(false, String.valueOf(port));
        controller.setServers(new String[]{"127.0.0.1"});
        // With the connection refused, the only server ends in ExhaustedState.
        await(ExhaustedState.class);

        // The next server is announced with a blank status before it is tried: it listens from then on.
        List<ServerSocket> opened = new ArrayList<>();
        app.getVpnManager().add((c, success) -> {
            if (opened.isEmpty() && c.getCurrentState() instanceof MessageState
                    && ((MessageState) c.getCurrentState()).getMessage().isEmpty()) {
                try {
                    // Only the first blank message opens the listener, so the port is bound once;
                    // a bind failure surfaces as an AssertionError.
                    opened.add(listen(port));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        }, false);
        // Two identical entries; the listener opened on the blank status lets a later attempt
        // reach UrlState.
        controller.setServers(new String[]{"127.0.0.1", "127.0.0.1"});
        await(UrlState.class);
        // The test closes the socket itself, because it was opened inside the listener rather than
        // in a try block.
        opened.get(0).close();
    }

    @Test
    public void disconnectsThroughTheService() throws Exception {
        try (ServerSocket server = listen(0)) {
            connect(server);
            // After disconnecting, the server side reads end of stream, -1, showing the engine
            // closed its socket.
            controller.disconnect(false);
            await(DisconnectedState.class);
            assertEquals(-1, server.accept().getInputStream().read());
        }
        // Exactly one service connection was unbound during the disconnect.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void loadStreamKeepsTheSettings() throws Exception {
        // Host and credentials are set before any profile is loaded.
        controller.onConnect("vpn-host");
        controller.processResponse("secret");
        try (ServerSocket server = listen(0)) {
            controller.setNetworkSettings(false, String.valueOf(server.getLocalPort()));
            controller.loadStream(new ByteArrayInputStream("remote other.invalid 1 tcp\nauth-user-pass\n".getBytes()));
            controller.setServers(new String[]{"127.0.0.1"});
            await(UrlState.class);
        }
        // A stream holding only a proto line makes loadStream throw the library's exception type.
        assertThrows(de.blinkt.openvpn.core.b_2.a_2.class,
                () -> controller.loadStream(new ByteArrayInputStream("proto tcp\n".getBytes())));
        // The host and credentials set at the start survive both loads.
        assertEquals("vpn-host", controller.getHost());
        assertEquals("secret", controller.getCredentials());
    }
}
