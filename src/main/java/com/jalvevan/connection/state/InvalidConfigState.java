package com.jalvevan.connection.state;

import com.jalvevan.connection.ErrorState;

/**
 * Invalid host/credentials etc.
 */
public final class InvalidConfigState extends ErrorState {
}
