/*
 * Clicking flips the fragment's primarySwitch, so the attached view behaves like a tap on that
 * switch.
 */
package com.jalvevan.ui;

import android.view.View;

class PrimaryToggleListener implements View.OnClickListener {
    final SettingsFragment fragment;

    PrimaryToggleListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.primarySwitch.setChecked(!fragment.primarySwitch.isChecked());
    }
}
