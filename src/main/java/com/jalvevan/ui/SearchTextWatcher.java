/*
 * Feeds edits of the search field into profileState as the profile path, but only when
 * MainActivity.isQueryChanged reports that the text differs from the stored path. Only
 * onTextChanged reacts; the other two hooks do nothing.
 */
package com.jalvevan.ui;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {
    final MainActivity activity;

    SearchTextWatcher(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // The same null-safe string conversion feeds both the comparison and the update, so both
        // see identical text.
        if (MainActivity.isQueryChanged(activity, charSequence != null ? charSequence.toString() : null, activity.profileState.get().getPath())) {
            activity.profileState.update(new SearchQueryApplyAction(this, (charSequence != null ? charSequence.toString() : null)));
        }
    }
}
