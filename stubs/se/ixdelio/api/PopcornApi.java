// Stand-in for the companion app's SDK: the action type of its broadcasts is the int extra "action-type".
package se.ixdelio.api;

import android.os.Bundle;

public final class PopcornApi {
    public static int getActionType(Bundle extras) {
        return extras.getInt("action-type");
    }
}
