package com.jalvevan.ui;

import android.text.TextUtils;

import com.jalvevan.store.Transform;
import com.jalvevan.profile.ProfileConfig;

class SearchQueryApplyAction implements Transform<ProfileConfig, ProfileConfig> {
    final SearchTextWatcher watcher;
    final String query;

    SearchQueryApplyAction(SearchTextWatcher watcher, String query) {
        this.watcher = watcher;
        this.query = query;
    }

    @Override
    public ProfileConfig transform(ProfileConfig state) {
        state.setPath((TextUtils.isEmpty(query) ? null : query));
        return state;
    }

}
