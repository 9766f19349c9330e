// Stand-in for the support media router (mediarouter-v7 is not served): one router per application.
package android.support.v7.media;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MediaRouter {
    private static final Map<Context, MediaRouter> routers = new WeakHashMap<>();
    private final List<Callback> callbacks = new CopyOnWriteArrayList<>();

    public static class Callback {
        public void onRouteAdded(MediaRouter router, RouteInfo route) {
        }

        public void onRouteChanged(MediaRouter router, RouteInfo route) {
        }
    }

    public static class RouteInfo {
    }

    public static synchronized MediaRouter getInstance(Context context) {
        return routers.computeIfAbsent(context.getApplicationContext(), app -> new MediaRouter());
    }

    public void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    /** A route found (what a route provider does on the device): announced to each callback. */
    public void addRoute(RouteInfo route) {
        for (Callback callback : callbacks) {
            callback.onRouteAdded(this, route);
        }
    }
}
