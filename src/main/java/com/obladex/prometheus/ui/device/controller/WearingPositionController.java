/*
 * Edits a device's wearing position by keeping the original value next to the value being edited.
 * A selection on the card only changes the edited value. collectChanges writes that value into
 * DeviceSettings only when it differs, ignoring case, from the original. onSettingsUpdated then
 * makes it the new original, so the next collection reports no change until the user picks again.
 */
package com.obladex.prometheus.ui.device.controller;

import android.content.Context;

import com.obladex.prometheus.device.DeviceSettings;
import com.obladex.prometheus.ui.device.SettingsContext;
import com.obladex.prometheus.ui.device.card.SettingsCard;
import com.obladex.prometheus.ui.device.card.WearingPositionCard;

public class WearingPositionController extends SettingsController {

    private String mOriginWearingPosition;
    private String mEditingWearingPosition;

    public WearingPositionController(Context context, SettingsContext settingsContext, String position) {
        super(context, settingsContext);
        mOriginWearingPosition = position;
        mEditingWearingPosition = mOriginWearingPosition;
    }

    @Override
    protected SettingsCard createSettingsCard() {
        final WearingPositionCard card = new WearingPositionCard(mContext);

        card.inflateCard();

        // Until the user makes a selection, the edited value equals the original one passed to the
        // constructor.
        card.setWearingPosition(mEditingWearingPosition);
        card.setPositionSelectedListener(new WearingPositionCard.PositionSelectedListener() {
            @Override
            public void onPositionSelected(String position) {
                mEditingWearingPosition = position;

            }
        });

        return card;
    }

    @Override
    public boolean collectChanges(DeviceSettings settings) {
        // A null selection never counts as a change, and case is ignored, so "Left" against "left"
        // reports no change and leaves settings untouched.
        boolean changed = mEditingWearingPosition != null && !mEditingWearingPosition.equalsIgnoreCase(mOriginWearingPosition);
        if (changed) {
            settings.wearingPosition = mEditingWearingPosition;
        }
        return changed;
    }

    @Override
    public void onSettingsUpdated() {
        // After this, collectChanges returns false until the user picks a different position.
        mOriginWearingPosition = mEditingWearingPosition;
    }

}
