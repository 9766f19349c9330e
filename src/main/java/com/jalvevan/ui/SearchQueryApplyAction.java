/*
 * Transform that stores the search text as the profile's path and returns the same Profile. Null
 * and empty text both become null, so they are stored as the same cleared value.
 */
package com.jalvevan.ui;

import android.text.TextUtils;

import com.jalvevan.store.Transform;
import com.jalvevan.profile.Profile;

class SearchQueryApplyAction implements Transform<Profile, Profile> {
    final SearchTextWatcher watcher;
    final String query;

    SearchQueryApplyAction(SearchTextWatcher watcher, String query) {
        this.watcher = watcher;
        this.query = query;
    }

    @Override
    public Profile transform(Profile state) {
        state.setPath(TextUtils.isEmpty(query) ? null : query);
        return state;
    }

}
