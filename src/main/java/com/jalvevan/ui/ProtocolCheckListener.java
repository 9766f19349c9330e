/*
 * Maps the protocol radio group to server state updates: checking tcp or udp applies the matching
 * select action to fragment.serverState.
 */
package com.jalvevan.ui;

import android.widget.RadioGroup;

import com.jalvevan.R;

class ProtocolCheckListener implements RadioGroup.OnCheckedChangeListener {
    final SettingsFragment fragment;

    ProtocolCheckListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other id, such as the -1 a cleared RadioGroup reports, changes nothing.
        switch (checkedId) {
            case R.id.tcp:
                fragment.serverState.update(new TcpSelectAction(this));
                break;
            case R.id.udp:
                fragment.serverState.update(new UdpSelectAction(this));
                break;
        }
    }
}
