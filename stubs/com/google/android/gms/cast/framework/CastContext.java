package com.google.android.gms.cast.framework;

import android.content.Context;
import android.support.v7.media.MediaRouteSelector;

/** Stand-in for the cast framework's context (play-services-cast-framework is not served). */
public final class CastContext {
    public static CastContext getSharedInstance(Context context) {
        return new CastContext();
    }

    public MediaRouteSelector getMergedSelector() {
        return new MediaRouteSelector();
    }
}
