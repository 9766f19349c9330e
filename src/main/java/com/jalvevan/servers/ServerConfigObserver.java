/*
 * Callback that receives ServerConfigSubject's current ServerSelection on each dispatch.
 */
package com.jalvevan.servers;

public interface ServerConfigObserver {
    void accept(ServerSelection config);
}
