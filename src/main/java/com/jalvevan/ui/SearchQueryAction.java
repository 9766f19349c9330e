/*
 * Transform that stores the server search text as the profile's name and returns the same Profile.
 * Null and empty text both become null, so they are stored as the same cleared value.
 */
package com.jalvevan.ui;

import android.text.TextUtils;

import com.jalvevan.store.Transform;
import com.jalvevan.profile.Profile;

class SearchQueryAction implements Transform<Profile, Profile> {
    final ServerSearchTextWatcher watcher;
    final String query;

    SearchQueryAction(ServerSearchTextWatcher watcher, String query) {
        this.watcher = watcher;
        this.query = query;
    }

    @Override
    public Profile transform(Profile state) {
        state.setName(TextUtils.isEmpty(query) ? null : query);
        return state;
    }
}
