/*
 * StateHolder for a Profile; it passes the current value to each ProfileObserver when notified,
 * and to a new observer when it subscribes.
 */
package com.jalvevan.profile;

import com.jalvevan.store.Middleware;
import com.jalvevan.store.StateHolder;

public final class ProfileSubject extends StateHolder<Profile, ProfileObserver> {
    public ProfileSubject(Profile value, Middleware<Profile> middleware) {
        super(value, middleware);
    }

    @Override
    protected void dispatch(ProfileObserver listener) {
        listener.accept(get());
    }
}
