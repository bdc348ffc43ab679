/*
 * Callbacks a settings controller uses to request a settings update, launch an activity with a
 * request code, and get the device.
 */
package com.obladex.prometheus.ui.device;

import android.content.Intent;

import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.ui.device.controller.SettingsController;

public interface SettingsContext {
    void requestUpdateSettings(SettingsController controller);

    void launchActivity(SettingsController controller, Intent intent, int requestCode);

    Device getDevice();
}
