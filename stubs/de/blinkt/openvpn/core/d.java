// Stand-in for the OpenVPN library's connection levels.
package de.blinkt.openvpn.core;

public enum d {
    LEVEL_START, LEVEL_CONNECTING_NO_SERVER_REPLY_YET, LEVEL_CONNECTING_SERVER_REPLIED, LEVEL_NONETWORK,
    LEVEL_AUTH_FAILED, LEVEL_CONNECTED, LEVEL_NOTCONNECTED
}
