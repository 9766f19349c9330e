/*
 * Field-less error state, usable wherever ConnectionController expects an ErrorState.
 */
package com.jalvevan.connection.state;

import com.jalvevan.connection.ErrorState;

public final class ConnectingState extends ErrorState {
}
