package com.jalvevan.profile;

import com.jalvevan.store.Middleware;
import com.jalvevan.store.StateHolder;

public final class ProfileSubject extends StateHolder<Profile, ProfileObserver> {
    public ProfileSubject(Profile d, Middleware<Profile> middleware) {
        super(d, middleware);
    }

    @Override
    protected void dispatch(ProfileObserver listener) {
        listener.accept(get());
    }
}
