/*
 * Base class for connection states. The static predicates classify a state by its concrete type,
 * and the transitioning flag can be set only from this package.
 */
package com.jalvevan.connection;

public class VpnState {
    private boolean transitioning = false;

    /**
     * A null state fails every predicate, because instanceof is false for null.
     */
    public static boolean isIdle(VpnState state) {
        return state instanceof MessageState ||
                state instanceof StoppedState;
    }

    public static boolean isPaused(VpnState state) {
        return state instanceof ErrorState;
    }

    public static boolean isConnected(VpnState state) {
        return state instanceof UrlState;
    }

    public static boolean isDisconnected(VpnState state) {
        return state instanceof DisconnectedState;
    }

    final void setTransitioning(boolean transitioning) {
        this.transitioning = transitioning;
    }

    public final boolean isTransitioning() {
        return this.transitioning;
    }
}
