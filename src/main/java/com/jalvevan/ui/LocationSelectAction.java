/*
 * Transforms a ConfigResult by setting its config to the adapter row at the tapped position. The
 * adapter is read when transform runs, not when the action is built.
 */
package com.jalvevan.ui;

import com.jalvevan.store.Transform;
import com.jalvevan.request.ConfigResult;

class LocationSelectAction implements Transform<ConfigResult, ConfigResult> {
    final LocationDialogFragment fragment;
    final int position;

    LocationSelectAction(LocationDialogFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public ConfigResult transform(ConfigResult state) {
        state.setConfig(fragment.adapter.getItemAt(position));
        return state;
    }
}
