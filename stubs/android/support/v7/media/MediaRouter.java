package android.support.v7.media;

import android.content.Context;

/** Stand-in for the support media router (mediarouter-v7 is not served). */
public final class MediaRouter {
    public static class Callback {
        public void onRouteAdded(MediaRouter router, RouteInfo route) {
        }

        public void onRouteChanged(MediaRouter router, RouteInfo route) {
        }
    }

    public static class RouteInfo {
    }

    public static MediaRouter getInstance(Context context) {
        return new MediaRouter();
    }

    public void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
    }

    public void removeCallback(Callback callback) {
    }
}
