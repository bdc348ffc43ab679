/*
 * Pebble cannot sync directly, so syncing goes through a tutorial screen opened by the intent
 * built here; otherwise only its name, images and type string are supplied.
 */
package com.obladex.prometheus.device;

import android.content.Context;
import android.content.Intent;

import com.obladex.prometheus.R;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.ui.device.PebbleSyncTutorialActivity;

public class PebbleDevice extends Device {
  public PebbleDevice() {}

  public PebbleDevice(Pedometer pedometer) {
    super(pedometer);
  }

  @Override
  public boolean canSyncDirectly() {
    return false;
  }

  @Override
  public Intent getSyncTutorialIntent(Context context) {
    return new Intent(context, PebbleSyncTutorialActivity.class);
  }

  @Override
  public int getDeviceText() {
    return R.string.pebble;
  }

  @Override
  public int getImage() {
    return R.drawable.ic_device_pebble;
  }

  @Override
  public int getSelectDeviceIcon() {
    return R.drawable.ic_select_device_pebble;
  }

  @Override
  public String getDeviceTypeName() {
    return "Pebble";
  }
}
