/*
 * Callback that receives the current ConfigResult each time ServiceCall dispatches to it.
 */
package com.jalvevan.request;

public interface ResultListener {

    void onResult(ConfigResult config);
}
