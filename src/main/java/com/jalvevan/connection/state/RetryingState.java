package com.jalvevan.connection.state;

import com.jalvevan.connection.ErrorState;

/**
 * Failed, reset connection and try again
 */
public final class RetryingState extends ErrorState {
}
