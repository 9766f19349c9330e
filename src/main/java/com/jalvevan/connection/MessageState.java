/*
 * Immutable state carrying a status message that listeners read through getMessage.
 */
package com.jalvevan.connection;

/**
 * State carrying a status message
 */
public final class MessageState extends VpnState {

    private final String message;

    public MessageState(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
