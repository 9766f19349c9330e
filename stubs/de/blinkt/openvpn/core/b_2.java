package de.blinkt.openvpn.core;

import java.io.IOException;
import java.io.Reader;

/** Stand-in for the OpenVPN library's config parser. */
public class b_2 {
    public static class a_2 extends Exception {
        public a_2(String message) {
            super(message);
        }
    }

    public void a(Reader reader) throws IOException, a_2 {
    }

    public de.blinkt.openvpn.b_2 a() throws a_2 {
        return new de.blinkt.openvpn.b_2(null);
    }
}
