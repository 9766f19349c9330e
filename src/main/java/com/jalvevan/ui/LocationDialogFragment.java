/*
 * Shows the location list as an alert dialog and lets the user pick a location while the VPN is
 * idle. ConfigResult callbacks fill its adapter; they come from the ServiceCall it subscribes to
 * in onResume and leaves in onPause. A tap builds a LocationSelectAction, which writes the tapped
 * adapter row back into the result state. onAttach pulls the dependencies from the application,
 * and it runs before resume, so subscribe always has them.
 */
package com.jalvevan.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.content.res.AppCompatResources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.jalvevan.AVpnApplication;
import com.jalvevan.AppUtils;
import com.jalvevan.Certificate;
import com.jalvevan.R;
import com.jalvevan.connection.ConnectionController;
import com.jalvevan.connection.VpnManager;
import com.jalvevan.connection.VpnState;
import com.jalvevan.request.ConfigResult;
import com.jalvevan.request.ResultListener;
import com.jalvevan.request.ServiceCall;
import com.jalvevan.config.RequestController;

public final class LocationDialogFragment extends BaseDialogFragment implements DialogInterface.OnClickListener, ResultListener {

    private RequestController requestController;
    private ServiceCall locationRegistry;
    private VpnManager vpnManager;

    /**
     * Package-visible so LocationSelectAction can read the row that a tap refers to.
     */
    final LocationListAdapter adapter = new LocationListAdapter();

    private void checkSelected(Certificate[] locations, Certificate selected) {
        Dialog dialog = getDialog();
        // Styling and checking are skipped before the dialog exists or when it is another Dialog
        // type.
        if (dialog instanceof AlertDialog) {
            ListView listView = ((AlertDialog) dialog).getListView();
            listView.setDivider(AppCompatResources.getDrawable(dialog.getContext(), R.drawable.location_divider));
            listView.setDividerHeight(AppUtils.dpToPx(getResources(), 1));
            // The first location equal to selected is checked and scrolled to; with no match
            // nothing is checked.
            for (int i = 0; i < locations.length; i++) {
                if (selected.equals(locations[i])) {
                    listView.setItemChecked(i, true);
                    listView.setSelection(i);
                    break;
                }
            }
        }
    }

    @Override
    public void onResult(ConfigResult result) {
        adapter.clear();
        Certificate[] configs = result.getConfigs();
        // A missing or empty list triggers a refresh instead, and the cleared adapter shows no
        // rows until a later result fills it.
        if (configs == null || configs.length == 0) {
            requestController.refresh();
        } else {
            adapter.setItems(result.getConfig(), configs);
            // Checking runs after setItems so list positions match the new rows.
            checkSelected(configs, result.getConfig());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        AVpnApplication application = (AVpnApplication) context.getApplicationContext();
        this.requestController = application.getRequestController();
        this.locationRegistry = application.getServiceCall();
        this.vpnManager = application.getVpnManager();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ConnectionController controller = this.vpnManager.getController();
        VpnState currentState = controller.getCurrentState();
        // Selection changes apply only while disconnected or paused; in any other state the tap
        // just dismisses the dialog.
        if (VpnState.isDisconnected(currentState) || VpnState.isPaused(currentState)) {
            locationRegistry.update(new LocationSelectAction(this, which));
        }
        dialog.dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_location_title, null);
        builder.setCustomTitle(view);
        builder.setAdapter(adapter, this);
        // With a null listener, Cancel simply closes the dialog.
        builder.setNegativeButton(R.string.cancel, null);
        return builder.create();
    }

    @Override
    public void onPause() {
        super.onPause();
        locationRegistry.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        locationRegistry.subscribe(this);
    }
}
