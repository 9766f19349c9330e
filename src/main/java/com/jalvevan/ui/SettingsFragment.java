/*
 * Settings screen backed by four application subjects. Two radio groups show the VPN engine and
 * the protocol by comparing the selected values with decoded constants. Two switches show the two
 * flags, and each toggle sends an action to its subject. Initial values are set before the
 * listeners are attached, so building the view does not send any updates.
 */
package com.jalvevan.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.jalvevan.AVpnApplication;
import com.jalvevan.R;
import com.jalvevan.config.ServerConfig;
import com.jalvevan.servers.BooleanSubject;
import com.jalvevan.servers.FlagSubject;
import com.jalvevan.servers.ServerConfigSubject;
import com.jalvevan.servers.ServerListSubject;
import com.jalvevan.store.Payloaded;

public final class SettingsFragment extends Fragment {

    /**
     * Package-private so the listener classes built with this fragment can reach the subjects and
     * switches.
     */
    ServerConfigSubject vpnConfigState;
    ServerListSubject serverState;
    CompoundButton primarySwitch;
    CompoundButton fieldSwitch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        AVpnApplication application = (AVpnApplication) requireContext().getApplicationContext();
        vpnConfigState = application.getSettingsHolder();
        serverState = application.getServerListSubject();
        BooleanSubject primaryState = application.getBooleanSubject();
        FlagSubject fieldState = application.getFlagSubject();

        RadioGroup vpnType = view.findViewById(R.id.vpn_type);
        // open_vpn is checked only when the selection equals the decoded constant; any other
        // value, null included, shows ipsec.
        vpnType.check(ServerConfig.decode("").equals(vpnConfigState.get().getSelectedServer().getValue())
                ? R.id.open_vpn : R.id.ipsec);
        vpnType.setOnCheckedChangeListener(new VpnTypeCheckListener(this));
        RadioGroup protocol = view.findViewById(R.id.protocol);
        // Likewise, tcp only for an exact match and udp otherwise.
        protocol.check(Payloaded.decode("").equals(serverState.get().getSelectedServer().getValue())
                ? R.id.tcp : R.id.udp);
        protocol.setOnCheckedChangeListener(new ProtocolCheckListener(this));

        primarySwitch = view.findViewById(R.id.primary_switch);
        primarySwitch.setChecked(primaryState.get().getValue());
        // Each change of the switch, by touch or by setChecked, sends a SettingsToggleAction with
        // the new state to the boolean subject.
        primarySwitch.setOnCheckedChangeListener((button, checked) ->
                primaryState.update(new SettingsToggleAction(this, checked)));
        // The surrounding row gets its own listener, separate from the switch's change listener.
        view.findViewById(R.id.primary_row).setOnClickListener(new PrimaryToggleListener(this));
        fieldSwitch = view.findViewById(R.id.field_switch);
        fieldSwitch.setChecked(fieldState.get().getValue());
        // The second switch works the same way, through SettingsFlagAction on the flag subject.
        fieldSwitch.setOnCheckedChangeListener((button, checked) ->
                fieldState.update(new SettingsFlagAction(this, checked)));
        view.findViewById(R.id.field_row).setOnClickListener(new FieldToggleListener(this));
        return view;
    }
}
