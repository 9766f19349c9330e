/*
 * Listens to configuration load events and, after each successful load, pushes the loaded
 * certificate list into the ServiceCall store through a DeviceSelector transform. Attaching the
 * ServiceCall as payload is also what registers this handler with the host controller, so it gets
 * no events before setPayload runs.
 */
package com.jalvevan.cast.filter;

import com.jalvevan.Certificate;
import com.jalvevan.config.LoadState;
import com.jalvevan.config.RequestController;
import com.jalvevan.config.RequestListener;
import com.jalvevan.store.Payloaded;
import com.jalvevan.request.ServiceCall;

public final class DeviceFilterHandler extends Payloaded<ServiceCall> implements RequestListener {
    private final RequestController host;

    public DeviceFilterHandler(RequestController host) {
        this.host = host;
    }

    /**
     * Linear scan using each element's equals; DeviceSelector uses it to test whether the current
     * choice is still in the new list.
     */
    final boolean containsDevice(Certificate[] devices, Certificate current) {
        for (Certificate config : devices) {
            if (config.equals(current))
                return true;
        }
        return false;
    }

    @Override
    protected void setPayload(ServiceCall context) {
        super.setPayload(context);
        host.add(this, false);
    }

    @Override
    public void onEvent(LoadState newState) {
        // A failed load leaves the stored device list and choice untouched.
        if (!newState.isSuccess())
            return;
        Certificate[] devices = newState.getConfig().getCertificates();
        getPayload().update(new DeviceSelector(this, devices));
    }
}
