/*
 * Activity with no layout that obtains the system VPN consent. It then restarts the connection
 * controller if consent is given and sets it idle otherwise, finishing itself on every path.
 * VpnService.prepare returns an intent only when the user still has to confirm; null means consent
 * already exists.
 */
package com.jalvevan.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;

import com.jalvevan.AVpnApplication;

public final class VpnPrepareActivity extends Activity {
    /**
     * Identifies the consent result in onActivityResult; results with other request codes are
     * ignored.
     */
    private static final int REQUEST_CODE_VPN = 1001;

    private void handlePrepareResult(int resultCode) {
        if (Activity.RESULT_OK == resultCode) {
            ((AVpnApplication) getApplication()).getVpnManager().getController().restart();
        } else {
            ((AVpnApplication) getApplication()).getVpnManager().getController().setIdle();
        }
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CODE_VPN == requestCode) {
            handlePrepareResult(resultCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent prepareIntent = VpnService.prepare(this);
            if (null != prepareIntent) {
                try {
                    startActivityForResult(prepareIntent, REQUEST_CODE_VPN);
                } catch (ActivityNotFoundException ignore) {
                    // When no activity can show the consent screen, this counts as a refusal.
                    handlePrepareResult(Activity.RESULT_CANCELED);
                }
            } else {
                handlePrepareResult(Activity.RESULT_OK);
            }
        } catch (Exception ignore) {
            // Any other failure, such as prepare throwing, is also handled as a refusal, so
            // setIdle is called.
            handlePrepareResult(Activity.RESULT_CANCELED);
        }
    }
}
