/*
 * Marker state that VpnState.isDisconnected recognises; OpenVpnController sets it after a
 * disconnect.
 */
package com.jalvevan.connection;

public final class DisconnectedState extends VpnState {}
