/*
 * Callback that receives BooleanSubject's current flagged boolean on each dispatch.
 */
package com.jalvevan.servers;

public interface BooleanObserver {
    void accept(FlaggedValue<Boolean> value);
}
