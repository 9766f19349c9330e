/*
 * Base type for errors that ConnectionController keeps as its pending state.
 */
package com.jalvevan.connection;

public class ErrorState extends VpnState {
}
