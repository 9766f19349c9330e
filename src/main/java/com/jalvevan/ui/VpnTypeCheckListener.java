/*
 * Maps the VPN type radio group to updates of fragment.vpnConfigState. open_vpn applies
 * OpenVpnSelectAction and ipsec applies IpsecSelectAction; any other id, including the -1 of a
 * cleared group, does nothing.
 */
package com.jalvevan.ui;

import android.widget.RadioGroup;

import com.jalvevan.R;

class VpnTypeCheckListener implements RadioGroup.OnCheckedChangeListener {
    final SettingsFragment fragment;

    VpnTypeCheckListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.open_vpn:
                fragment.vpnConfigState.update(new OpenVpnSelectAction(this));
                break;
            case R.id.ipsec:
                fragment.vpnConfigState.update(new IpsecSelectAction(this));
                break;
        }
    }
}
