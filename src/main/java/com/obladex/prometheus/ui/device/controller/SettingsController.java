/*
 * Base class for one card-backed section of device settings. The card is built lazily on the first
 * getSettingsCard call, and the onSettingsCardCreated hook then runs once. Saving follows a
 * two-step protocol: collectChanges writes edits into a shared DeviceSettings, and
 * onSettingsUpdated follows after they are applied. Activity launches, update requests and the
 * device itself all go through the SettingsContext given to the constructor.
 */
package com.obladex.prometheus.ui.device.controller;

import android.content.Context;
import android.content.Intent;

import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.device.DeviceSettings;
import com.obladex.prometheus.ui.device.SettingsContext;
import com.obladex.prometheus.ui.device.card.SettingsCard;

public abstract class SettingsController {
    protected Context mContext;
    /**
     * Created once and reused; subclasses reach it only through getSettingsCard.
     */
    private SettingsCard mSettingsCard;
    /**
     * Stays 0 until setUniqueControllerId is called.
     */
    private int mId;

    private SettingsContext mSettingsContext;

    public SettingsController(Context context, SettingsContext settingsContext) {
        mContext = context;
        mSettingsContext = settingsContext;
    }

    protected abstract SettingsCard createSettingsCard();

    /**
     * The card is stored before the hook runs, so a hook that calls getSettingsCard gets the same
     * card instead of building a second one.
     */
    public SettingsCard getSettingsCard() {
        if (mSettingsCard == null) {
            mSettingsCard = createSettingsCard();
            onSettingsCardCreated(mSettingsCard);
        }
        return mSettingsCard;
    }

    protected void onSettingsCardCreated(SettingsCard card) {}

    /**
     * Called when user collects changes. The client code need to return if there is
     * changes done by the user, and if there is any changes, collect them.
     * @return Whether there is at least one change.
     */
    public abstract boolean collectChanges(DeviceSettings settings);

    public abstract void onSettingsUpdated();

    public void onResume() {}

    public void onDestroy() {}

    public void onSyncingStateChanged(boolean syncing) {}

    public void setUniqueControllerId(int id) {
        mId = id;
    }

    public final int getUniqueControllerId() {
        return mId;
    }

    /**
     * Launches through the SettingsContext and passes this controller along with the intent and
     * request code; subclasses use the same code values in onActivityResult.
     */
    protected void startActivityForResult(Intent intent, int requestCode) {
        mSettingsContext.launchActivity(this, intent, requestCode);
    }

    public void onUserVisibleHint() {}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    protected void requestUpdateSettings() {
        mSettingsContext.requestUpdateSettings(this);
    }

    /**
     * Resolved on every call, so it always reflects the SettingsContext's current device.
     */
    public Device getDevice() {
        return mSettingsContext.getDevice();
    }

    public void refreshSetting(){}
}
