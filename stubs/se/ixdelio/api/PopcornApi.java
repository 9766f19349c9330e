package se.ixdelio.api;

import android.os.Bundle;

/** Stand-in for the companion app's SDK: the action type of its broadcasts is the int extra "action-type". */
public final class PopcornApi {
    public static int getActionType(Bundle extras) {
        return extras.getInt("action-type");
    }
}
