package android.support.v7.media;

/** Stand-in for the media router's route selector (mediarouter-v7 is not served). */
public final class MediaRouteSelector {
}
