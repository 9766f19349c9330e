/*
 * Transform that installs a new certificate list into a ConfigResult and adjusts the current
 * choice so that it stays within that list.
 */
package com.jalvevan.cast.filter;

import com.jalvevan.Certificate;
import com.jalvevan.store.Transform;
import com.jalvevan.request.ConfigResult;

class DeviceSelector implements Transform<ConfigResult, ConfigResult> {

    final DeviceFilterHandler owner;
    final Certificate[] devices;

    DeviceSelector(DeviceFilterHandler owner, Certificate[] devices) {
        this.owner = owner;
        this.devices = devices;
    }

    @Override
    public ConfigResult transform(ConfigResult source) {
        // The list is stored even when it is null or empty; in that case the choice is cleared
        // just below.
        source.setConfigs(devices);
        // Keep the current choice while it is still offered, otherwise fall back to the first entry.
        if (devices == null || devices.length <= 0)
            source.setConfig(null);
        else if (source.getConfig() != null) {
            // For example, with devices [A, B] a current choice of B is kept, while a current
            // choice of C is not found and A replaces it.
            if (!owner.containsDevice(devices, source.getConfig())) {
                source.setConfig(devices[0]);
            }
        } else
            source.setConfig(devices[0]);
        return source;
    }
}
