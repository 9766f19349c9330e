// Stand-in for the OpenVPN library's profile (the library is not served): the fields the app copies.
package de.blinkt.openvpn;

import de.blinkt.openvpn.core.c_2;

public class b_2 {
    public final String name;
    public String e, f, P, Q, B, C, ak, al;
    public int d;
    public boolean am;
    public c_2[] Z;

    public b_2(String name) {
        this.name = name;
    }
}
