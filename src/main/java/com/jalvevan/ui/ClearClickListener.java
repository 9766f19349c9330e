/*
 * Clicking replaces the activity's search query with the value Payloaded.decode returns for an
 * empty input.
 */
package com.jalvevan.ui;

import android.view.View;

import com.jalvevan.store.Payloaded;

class ClearClickListener implements View.OnClickListener {
    final MainActivity activity;

    ClearClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setSearchQuery(Payloaded.decode(""));
    }
}
