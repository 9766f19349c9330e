package com.jalvevan.connection.state;

import com.jalvevan.connection.ErrorState;

/**
 * No hosts available
 */
public final class ExhaustedState extends ErrorState {
}
