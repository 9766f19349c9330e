/*
 * Callback that receives FlagSubject's current flagged boolean on each dispatch.
 */
package com.jalvevan.servers;

public interface FlagObserver {
    void accept(FlaggedValue<Boolean> value);
}
