/*
 * Receives each state that a ConnectionController publishes, along with that controller.
 */
package com.jalvevan.connection;

public interface StateChangeListener {
    void onStateChanged(ConnectionController controller, VpnState state);
}
