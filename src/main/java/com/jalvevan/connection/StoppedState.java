/*
 * Marker state that VpnState.isIdle counts as idle, alongside MessageState.
 */
package com.jalvevan.connection;

public final class StoppedState extends VpnState {}
