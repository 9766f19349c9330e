/*
 * Logging contract that takes a tag and any number of data values, with two shared tag strings
 * computed once at class load.
 */
package com.jalvevan;

import com.jalvevan.config.ServerConfig;
import com.jalvevan.store.ListenerRegistry;

public interface Logger {

    String TAG_CONFIG = ListenerRegistry.decode("");
    String TAG_REGISTRY = ServerConfig.decode("");

    boolean log(String tag, Object... data);
}
