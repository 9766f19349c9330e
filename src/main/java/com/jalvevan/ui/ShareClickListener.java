package com.jalvevan.ui;

import android.view.View;

import com.jalvevan.AppUtils;
import com.jalvevan.config.RequestController;
import com.jalvevan.config.ServerConfig;

class ShareClickListener implements View.OnClickListener {
    final MainActivity activity;
    final RequestController profileStore;

    ShareClickListener(MainActivity activity, RequestController profileStore) {
        this.activity = activity;
        this.profileStore = profileStore;
    }

    @Override
    public void onClick(View v) {
        ServerConfig config = profileStore.get().getConfig();
        AppUtils.shareText(activity, config.getPort());
    }
}
