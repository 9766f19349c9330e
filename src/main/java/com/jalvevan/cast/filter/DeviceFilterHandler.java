package com.jalvevan.cast.filter;

import com.jalvevan.Device;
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

    final boolean containsDevice(Device[] devices, Device current) {
        for (Device config : devices) {
            if (config.equals(current))
                return true;
        }
        return false;
    }

    @Override
    protected void attach(ServiceCall context) {
        super.attach(context);
        host.add(this, false);
    }

    @Override
    public void onEvent(LoadState newState) {
        if (!newState.isSuccess())
            return;
        Device[] devices = newState.getConfig().getCertificates();
        getPayload().modify(new DeviceSelector(this, devices));
    }
}
