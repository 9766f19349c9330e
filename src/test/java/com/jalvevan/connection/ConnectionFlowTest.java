/*
 * Tests ConnectionController's flow through Rec, whose engine hooks only append to a log, so each
 * test checks the order of server changes and starts. Before each test, a small DNS responder
 * answers from a fixed zone, and an HttpServer on a free port returns a two-address JSON list
 * while recording the last query and a hit count. Both are closed after the test. await idles the
 * main looper while it polls, because results from background fetches and checks arrive as posted
 * work.
 */
package com.jalvevan.connection;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.jalvevan.AVpnApplication;
import com.jalvevan.R;
import com.jalvevan.connection.state.*;
import com.jalvevan.ui.MainActivity;
import com.jalvevan.ui.VpnPrepareActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.*;
import java.util.*;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xbill.DNS.*;
import org.xbill.DNS.Record;

/** The connection flow: server lists from DNS (a responder on 127.0.0.1:53) or HTTP, the check after connecting, the state rules. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionFlowTest {

    /** Records what the engine is asked to do; reports a stop as the engines do. */
    static class Rec extends ConnectionController {
        /**
         * Entries appear in call order: a server string from onServerChanged, or "start" from
         * startTask.
         */
        final List<String> log = new ArrayList<>();
        Rec() { super("", RuntimeEnvironment.getApplication()); }
        protected void startTask() { log.add("start"); }
        public void onConnect(String server) {}
        protected String getHost() { return "h"; }
        protected void onServerChanged(String server) { log.add(server); }
        protected void onStateChanged() { setIdle(); }
        protected String getCredentials() { return "c"; }
        public void loadStream(InputStream is) {}
        public void processResponse(String response) {}
    }

    private DatagramSocket dns;
    private HttpServer http;
    /**
     * query and hits are written on the HttpServer's handler thread and read on the test thread,
     * hence volatile.
     */
    private volatile String query, base;
    private volatile int hits;
    /**
     * JUnit builds a new test object for each method, so every test gets a fresh Rec with an empty
     * log.
     */
    private final Rec rec = new Rec();

    @Before
    public void start() throws Exception {
        // dns.test is a CNAME to real.test, which has two A records; web.test has only an NS
        // record, so an address lookup for it finds nothing.
        Name redirect = Name.fromString("dns.test."), real = Name.fromString("real.test."), web = Name.fromString("web.test.");
        Name local = Name.fromString("127.0.0.1.");
        List<Record> zone = Arrays.asList(new CNAMERecord(redirect, DClass.IN, 60, real),
                new NSRecord(real, DClass.IN, 60, local), new NSRecord(web, DClass.IN, 60, local),
                new ARecord(real, DClass.IN, 60, InetAddress.getByName("10.0.0.1")),
                new ARecord(real, DClass.IN, 60, InetAddress.getByName("10.0.0.2")));
        // Port 53 is the standard DNS port; the responder listens on loopback only.
        dns = new DatagramSocket(new InetSocketAddress("127.0.0.1", 53));
        // The loop reuses one 512-byte buffer, the classic UDP DNS size limit. Once stop() closes
        // the socket, the pending receive throws and the loop condition ends the thread.
        Thread responder = new Thread(() -> {
            byte[] buf = new byte[512];
            while (!dns.isClosed()) {
                try {
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    dns.receive(p);
                    // Only the received bytes are parsed, since the shared buffer may still hold
                    // the tail of a longer earlier query.
                    Message m = new Message(Arrays.copyOf(buf, p.getLength()));
                    Record q = m.getQuestion();
                    // The reply copies the query ID, sets QR and echoes the question, so the
                    // resolver can match it to its request.
                    Message r = new Message(m.getHeader().getID());
                    r.getHeader().setFlag(Flags.QR);
                    r.addRecord(q, Section.QUESTION);
                    // Every zone record whose name and type both match is answered. An A query for
                    // real.test gets both addresses; an A query for dns.test gets nothing, because
                    // only a CNAME is stored under that name.
                    for (Record a : zone) {
                        if (a.getName().equals(q.getName()) && a.getType() == q.getType()) r.addRecord(a, Section.ANSWER);
                    }
                    byte[] out = r.toWire();
                    dns.send(new DatagramPacket(out, out.length, p.getSocketAddress()));
                } catch (Exception ignore) {
                }
            }
        });
        // A daemon thread cannot keep the JVM alive if the socket is never closed.
        responder.setDaemon(true);
        responder.start();
        // Port 0 lets the system choose a free port, and base is built from the port actually
        // bound.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            query = ex.getRequestURI().getRawQuery();
            hits++;
            byte[] body = "{\"\":[{\"\":\"10.0.0.3\"},{\"\":\"10.0.0.4\"}]}".getBytes();
            ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/bad") ? 500 : 200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        // Clears dnsjava's shared cache so answers from an earlier test do not carry over.
        Lookup.getDefaultCache(DClass.IN).clearCache();
    }

    @After
    public void stop() {
        dns.close();
        http.stop(0);
    }

    /**
     * Polls up to 100 times at 50 ms, about five seconds, idling the main looper after each sleep.
     * On timeout it returns quietly and leaves the failure to the caller's assertions.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
    }

    @Test
    public void appFlowStopsIdleWithoutNetwork() {
        AVpnApplication app = (AVpnApplication) RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        app.getVpnManager().setController(rec); // swapped in as VpnEngineSelector swaps engines
        // A single profile, named as in the DNS zone.
        rec.setProfiles(new String[]{"dns.test"});
        // The click leaves the controller in StoppedState and starts VpnPrepareActivity, whose
        // intent is taken from the main activity's next started activity.
        main.findViewById(R.id.connect).performClick();
        assertTrue(rec.getCurrentState() instanceof StoppedState);
        VpnPrepareActivity prepare = Robolectric.buildActivity(VpnPrepareActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Preparing the VPN keeps the swapped-in controller in place.
        assertSame(rec, app.getVpnManager().getController());
        // the user accepts the system's VPN dialog
        shadowOf(prepare).receiveResult(shadowOf(prepare).getNextStartedActivity(), Activity.RESULT_OK, null);
        // Afterwards the controller is idle and the log is empty, so neither onServerChanged nor
        // startTask ran.
        assertTrue(rec.getCurrentState() instanceof IdleState);
        assertTrue(rec.log.isEmpty());
    }

    @Test
    public void serversFromDns() throws Exception {
        new ServerFetchTask(rec, base).execute("dns.test");
        await(() -> rec.log.size() == 2);
        assertEquals(Arrays.asList("10.0.0.1", "start"), rec.log);
        assertNull(query);
    }

    @Test
    public void serversFromHttpWhenDnsHasNoAddress() throws Exception {
        new ServerFetchTask(rec, base).execute("web.test");
        await(() -> rec.log.size() == 2);
        assertEquals(Arrays.asList("10.0.0.3", "start"), rec.log);
        assertEquals("=web.test", query);
    }

    @Test
    public void checkAfterConnectKeepsOrMovesOn() throws Exception {
        rec.setServers(new String[]{"a", "b"});
        rec.setAutoRetry(true);
        rec.setWaitTime(3000);
        rec.setMaxRetries(1);
        rec.setCheckUrl(base + "ok");
        // With a check URL set, entering a URL state first shows a MessageState while the check
        // runs.
        rec.setState(new UrlState("a"));
        assertTrue(rec.getCurrentState() instanceof MessageState);
        // A 200 from /ok restores UrlState on server a after one request.
        await(() -> rec.getCurrentState() instanceof UrlState);
        assertEquals("a", ((UrlState) rec.getCurrentState()).getUrl());
        assertEquals(1, hits);
        // With /bad answering 500, the log shows a reconnect to a, one retry, and then a move to
        // b, with two more hits for three in total.
        rec.setCheckUrl(base + "bad");
        rec.setState(new UrlState("a"));
        await(() -> rec.log.size() == 4);
        assertEquals(Arrays.asList("a", "start", "b", "start"), rec.log);
        assertEquals(3, hits);
    }

    @Test
    public void rotateServerWrapsAndNeedsAConnection() {
        rec.setServers(new String[]{"a", "b"});
        // Three rotations log a, b and a in turn, each followed by a start, wrapping past the end
        // of the list.
        rec.rotateServer();
        rec.setState(new UrlState("a"));
        rec.rotateServer();
        rec.setState(new UrlState("b"));
        rec.rotateServer();
        assertEquals(Arrays.asList("a", "start", "b", "start", "a", "start"), rec.log);
        // Right after a rotation the state reports a transition in progress.
        assertTrue(rec.getCurrentState().isTransitioning());
        rec.setServers(new String[]{"c"});
        rec.setState(new UrlState("c"));
        // With one server in the list, rotating leaves the UrlState in place and logs nothing
        // more.
        rec.rotateServer();
        assertTrue(rec.getCurrentState() instanceof UrlState);
    }

    @Test
    public void disconnectAndErrorStates() {
        // An error while disconnected is not kept, and the state stays DisconnectedState.
        rec.setErrorState(new CancelledState());
        assertTrue(rec.getCurrentState() instanceof DisconnectedState);
        rec.setState(new UrlState("a"));
        // disconnect(true) from a URL state gives a DisconnectedState that reports a transition.
        rec.disconnect(true);
        assertTrue(rec.getCurrentState() instanceof DisconnectedState);
        assertTrue(rec.getCurrentState().isTransitioning());
        rec.setState(new UrlState("a"));
        // While connected, setErrorState installs the error state itself.
        rec.setErrorState(new CancelledState());
        assertTrue(rec.getCurrentState() instanceof CancelledState);
        // Once CancelledState is set, a further error state, a disconnect and setIdle all leave it
        // in place.
        rec.setErrorState(new IdleState());
        rec.disconnect(true);
        rec.setIdle();
        assertTrue(rec.getCurrentState() instanceof CancelledState);
    }

    @Test
    public void retryingMovesOnOnceThenExhausts() {
        rec.setProfiles(new String[]{"p1", "p2"});
        rec.setServers(new String[]{"a", "b", "c"});
        // Each RetryingState moves to the next server, first a and then b.
        rec.setState(new RetryingState());
        rec.setState(new RetryingState());
        assertEquals(Arrays.asList("a", "start", "b", "start"), rec.log);
        // After two ExhaustedStates the next logged server is c, and the controller ends in
        // IdleState.
        rec.setState(new ExhaustedState());
        rec.setState(new ExhaustedState());
        assertEquals("c", rec.log.get(4));
        assertTrue(rec.getCurrentState() instanceof IdleState);
        Rec last = new Rec();
        last.setProfiles(new String[]{"p1"});
        last.setServers(new String[]{"a"});
        // With one profile and one server, tryNextServer reports ExhaustedState.
        last.tryNextServer();
        assertTrue(last.getCurrentState() instanceof ExhaustedState);
    }

    @Test
    public void setControllerSwapsOnlyAStoppedOtherEngine() {
        // The anonymous subclasses give a and b classes of their own, distinct from Rec and from
        // each other.
        Rec a = new Rec() {}, b = new Rec() {};
        VpnManager plain = new VpnManager(new Rec());
        // The fresh Rec held by plain was never stopped, and setController(a) leaves it in place.
        plain.setController(a);
        assertNotSame(a, plain.getController());
        VpnManager vm = new VpnManager(a);
        List<Boolean> seen = new ArrayList<>();
        // seen records the flag passed on each listener call; the expected list holds four calls,
        // only the last one true.
        vm.add((c, transitioning) -> seen.add(transitioning), false);
        a.setState(new StoppedState());
        // Neither a StoppedState nor a UrlState on a lets b in; only after a.setIdle() does the
        // swap take effect.
        vm.setController(b);
        a.setState(new UrlState("a"));
        vm.setController(b);
        assertSame(a, vm.getController());
        a.setIdle();
        vm.setController(b);
        assertSame(b, vm.getController());
        a.setState(new UrlState("a"));
        assertEquals(Arrays.asList(false, false, false, true), seen);
    }
}
