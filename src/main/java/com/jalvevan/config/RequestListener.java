/*
 * Callback that receives each LoadState RequestController sends to its listeners.
 */
package com.jalvevan.config;

public interface RequestListener {
    void onEvent(LoadState state);
}
