/*
 * Finishes in onCreate, so launching it shows nothing and returns at once.
 */
package com.jalvevan.ui;

import android.app.Activity;
import android.os.Bundle;

public final class WakeupActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
