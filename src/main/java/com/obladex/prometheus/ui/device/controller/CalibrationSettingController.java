/*
 * Builds the calibration card for one device. Its serial number picks the button label and decides
 * whether activity modes are shown, and the button opens CalibrationActivity. The card follows
 * every change in syncing state and contributes no settings changes.
 */
package com.obladex.prometheus.ui.device.controller;

import android.content.Context;
import android.content.Intent;

import com.obladex.prometheus.R;
import com.obladex.prometheus.device.DeviceIdentifyUtils;
import com.obladex.prometheus.device.DeviceSettings;
import com.obladex.prometheus.ui.device.SettingsContext;
import com.obladex.prometheus.ui.device.card.CalibrationCard;
import com.obladex.prometheus.ui.device.card.SettingsCard;
import com.obladex.prometheus.ui.setting.CalibrationActivity;

public class CalibrationSettingController extends SettingsController {
    /**
     * This class does not override onActivityResult, so returning from calibration does not update
     * the card here.
     */
    private static final int CALIBRATION = 1;
    private String mSerialNumber;
    public CalibrationSettingController(Context context, SettingsContext settingsContext, String serialNumber) {
        super(context, settingsContext);
        mSerialNumber  = serialNumber;
    }

    @Override
    public void onSettingsUpdated() {

    }

    @Override
    protected SettingsCard createSettingsCard() {
        final CalibrationCard card = new CalibrationCard(mContext);
        card.inflateCard();
        card.setCalibrationCallback(new CalibrationCard.CalibrationCallback() {
            @Override
            public void onCalibrate() {
                Intent intent = new Intent(mContext, CalibrationActivity.class);
                startActivityForResult(intent, CALIBRATION);
            }
        });
        renderCard(card);
        showActivityModes(card);
        return card;
    }

    @Override
    public boolean collectChanges(DeviceSettings settingsChanges) {
        return false;
    }

    private void renderCard(CalibrationCard card){
        card.setJumpButtonText(getStringResNavi());
    }

    private void showActivityModes(CalibrationCard card){
        // Activity modes are shown only for command serials; other devices keep the card's
        // default.
        if(DeviceIdentifyUtils.isCommand(mSerialNumber)) {
            card.showActivityModes();
        }
    }

    public int getStringResNavi(){
        // Checks in order: a command serial gets the command label, else a mini serial gets the
        // mini label, else the phase label. A serial that passes both checks gets the command
        // label, because that test runs first.
        return DeviceIdentifyUtils.isCommand(mSerialNumber) ? R.string.command_navi_to_calibration :
            (DeviceIdentifyUtils.isMini(mSerialNumber) ? R.string.mini_navi_to_calibration : R.string.phase_navi_to_calibration);
    }

    @Override
    public void onSyncingStateChanged(boolean isSyncing) {
        super.onSyncingStateChanged(isSyncing);
        ((CalibrationCard)getSettingsCard()).setSyncingState(isSyncing);
    }
}
