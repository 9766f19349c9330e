// Stand-in for the media router's route selector (mediarouter-v7 is not served).
package android.support.v7.media;

public final class MediaRouteSelector {
}
