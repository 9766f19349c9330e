/*
 * State type adding nothing beyond what VpnState defines.
 */
package com.jalvevan.connection;

public final class RetryState extends VpnState {
}
