/*
 * Clicking shares the port string of the latest loaded server config through AppUtils.shareText.
 */
package com.jalvevan.ui;

import android.view.View;

import com.jalvevan.AppUtils;
import com.jalvevan.config.RequestController;
import com.jalvevan.config.ServerConfig;

class ShareClickListener implements View.OnClickListener {
    final MainActivity activity;
    final RequestController requestController;

    ShareClickListener(MainActivity activity, RequestController requestController) {
        this.activity = activity;
        this.requestController = requestController;
    }

    @Override
    public void onClick(View v) {
        // Reads the config at click time rather than at construction, so the newest load is the
        // one shared.
        ServerConfig config = requestController.get().getConfig();
        AppUtils.shareText(activity, config.getPort());
    }
}
