/*
 * Callback receiving a controller and whether its work succeeded.
 */
package com.jalvevan.connection;

public interface ResultListener {
    void onFinished(ConnectionController controller, boolean success);
}
