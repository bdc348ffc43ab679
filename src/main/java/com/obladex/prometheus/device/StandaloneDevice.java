/*
 * Represents tracking with the phone alone, without paired hardware. It reports itself as
 * standalone, uses a fixed serial string and image, and reads its alias from a string resource
 * through the Context given at construction. Device text and select icon return 0 and the type
 * name is null, so callers must handle those values.
 */
package com.obladex.prometheus.device;

import android.content.Context;

import com.obladex.prometheus.R;

public class StandaloneDevice extends Device {

    private Context mContext;

    public StandaloneDevice(Context context) {
        mContext = context;
    }

    @Override
    public int getDeviceText() {
        return 0;
    }

    @Override
    public int getImage() {
        return R.drawable.ic_device_standalone;
    }

    @Override
    public int getSelectDeviceIcon() {
        return 0;
    }

    @Override
    public String getDeviceTypeName() {
        return null;
    }

    @Override
    public boolean isStandalone(){
        return true;
    }

    @Override
    public String getAlias() {
        return mContext.getString(R.string.android_tracking);
    }

    @Override
    public String getSerialNumber() {
        return "standAlone";
    }

}
