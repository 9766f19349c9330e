/*
 * Callback that receives ServerListSubject's current ServerList on each dispatch.
 */
package com.jalvevan.servers;

public interface ServerListObserver {
    void accept(ServerList list);
}
