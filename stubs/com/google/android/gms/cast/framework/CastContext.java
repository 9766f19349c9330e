// Stand-in for the cast framework's context (play-services-cast-framework is not served): one per application.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.support.v7.media.MediaRouteSelector;

import java.util.Map;
import java.util.WeakHashMap;

public final class CastContext {
    private static final Map<Context, CastContext> contexts = new WeakHashMap<>();
    private final MediaRouteSelector selector = new MediaRouteSelector();

    public static synchronized CastContext getSharedInstance(Context context) {
        return contexts.computeIfAbsent(context.getApplicationContext(), app -> new CastContext());
    }

    /**
     * Returns an empty selector, unlike the cast framework's merged selector, which names cast
     * routes.
     */
    public MediaRouteSelector getMergedSelector() {
        return selector;
    }
}
