package com.jalvevan.ui;

import android.text.TextUtils;

import com.jalvevan.store.Transform;
import com.jalvevan.profile.ProfileConfig;

class SearchQueryAction implements Transform<ProfileConfig, ProfileConfig> {
    final ServerSearchTextWatcher watcher;
    final String query;

    SearchQueryAction(ServerSearchTextWatcher watcher, String query) {
        this.watcher = watcher;
        this.query = query;
    }

    @Override
    public ProfileConfig transform(ProfileConfig state) {
        state.setName((TextUtils.isEmpty(query) ? null : query));
        return state;
    }
}
