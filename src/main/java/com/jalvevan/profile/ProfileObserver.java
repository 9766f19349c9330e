/*
 * Callback that ProfileSubject invokes with its current Profile on each dispatch.
 */
package com.jalvevan.profile;

public interface ProfileObserver {
    void accept(Profile value);
}
