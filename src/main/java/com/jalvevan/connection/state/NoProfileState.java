/*
 * Error state that connect publishes when no profile sources are configured.
 */
package com.jalvevan.connection.state;

import com.jalvevan.connection.ErrorState;

public final class NoProfileState extends ErrorState {}
