// Stand-in for the OpenVPN library's connection entry: server, port, UDP flag, timeout in seconds.
package de.blinkt.openvpn.core;

public class c_2 {
    public String a, b;
    public boolean c;
    public int g;
}
