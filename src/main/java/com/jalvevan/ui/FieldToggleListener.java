/*
 * Clicking flips the fragment's fieldSwitch, so the attached view acts like a tap on that switch.
 */
package com.jalvevan.ui;

import android.view.View;

class FieldToggleListener implements View.OnClickListener {
    final SettingsFragment fragment;

    FieldToggleListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.fieldSwitch.setChecked(!fragment.fieldSwitch.isChecked());
    }
}
