package com.jalvevan.connection.state;

import com.jalvevan.connection.ErrorState;

/**
 * No data connection available.
 */
public final class IdleState extends ErrorState {
}
