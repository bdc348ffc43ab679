/*
 * Backs the general settings card, which can show a clock-state selector and a serial number, each
 * only when enabled through its setter. The host calls those setters before createSettingsCard.
 * The card reports the user's clock choice into mEditingClockState, and collectChanges copies it
 * into DeviceSettings only when it differs from mOriginClockState. onSettingsUpdated then makes
 * the edited value the new origin.
 */
package com.obladex.prometheus.ui.device.controller;

import android.content.Context;

import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.device.DeviceSettings;
import com.obladex.prometheus.ui.device.SettingsContext;
import com.obladex.prometheus.ui.device.card.GeneralSettingsCard;
import com.obladex.prometheus.ui.device.card.SettingsCard;

public class GeneralSettingsController extends SettingsController {
	private final static String TAG = "GeneralSettingsController";
	private String mSerialNumber;
	/**
	 * The value picked on the card; it starts equal to the origin, is set by the clock listener
	 * and is compared against mOriginClockState.
	 */
	private int mEditingClockState;
	/**
	 * The last value known to be on the device. It is set by setOriginClockState and moved forward
	 * by onSettingsUpdated.
	 */
	private int mOriginClockState;

	private boolean mIsSerialNumberSupported;
	private boolean mIsClockSupported;
	
	public GeneralSettingsController(Context context, SettingsContext settingsContext) {
		super(context, settingsContext);
	}

	@Override
	public void onSettingsUpdated() {
		// For example, if the origin is 0 and the user picks 1, collectChanges writes 1 and
		// returns true. After this line the origin is 1, so the next collectChanges returns false
		// until the user picks again.
		mOriginClockState = mEditingClockState;
	}

	@Override
	protected SettingsCard createSettingsCard() {
		GeneralSettingsCard settingsCard = new GeneralSettingsCard(mContext);
		// The visibility flags are handed to the card before inflateCard, while the clock state,
		// listener and serial number are set after it.
		settingsCard.setClockViewsVisible(mIsClockSupported);
		settingsCard.setSerialNumberVisible(mIsSerialNumberSupported);
		settingsCard.inflateCard();
		
		if (mIsClockSupported) {
			settingsCard.setClockState(mEditingClockState);
			settingsCard.setOnClockStateChangedListener(new GeneralSettingsCard.ClockStateListener() {
				@Override
				public void onClockStateChanged(int newClockMode) {
					mEditingClockState = newClockMode;
				}
			});
		}
		
		if (mIsSerialNumberSupported) {
			settingsCard.setSerialNumber(mSerialNumber);
		}
		
		return settingsCard;
	}
	
	@Override
	public boolean collectChanges(DeviceSettings deviceSettings) {
		// An unchanged clock state leaves deviceSettings.clockState untouched and returns false.
		boolean clockModeChanged = mEditingClockState != mOriginClockState;
		MLog.d(TAG, "collectChanges - mEditClockState : " + mEditingClockState + " - mOriginClockState : " + mOriginClockState);
		if (clockModeChanged) {
			deviceSettings.clockState = mEditingClockState;
		}
		
		return clockModeChanged;
	}

	public void setIsClockSupported(boolean isClockSupported) {
		mIsClockSupported = isClockSupported;
	}
	
	/**
	 * Both fields are reset, which discards any pending edit; call this before createSettingsCard
	 * so the card starts on this value.
	 */
	public void setOriginClockState(int originClockState) {
		mOriginClockState = originClockState;
		mEditingClockState = mOriginClockState;
	}

	public void setIsSerialNumberSupported(boolean isSerialNumberSupported) {
		mIsSerialNumberSupported = isSerialNumberSupported;
	}
	
	public void setSerialNumber(String serialNumber) {
		mSerialNumber = serialNumber;
	}
	
    @Override
    public void onSyncingStateChanged(boolean syncing) {
        super.onSyncingStateChanged(syncing);

        // The clock control is locked while a sync runs and unlocked when it ends. Nothing is done
        // when the clock is unsupported, since the card then has no clock controls.
        if (mIsClockSupported) {
            GeneralSettingsCard settingsCard = (GeneralSettingsCard) getSettingsCard();
            settingsCard.setClockProgressSettingsEnabled(!syncing);
        }
    }
}
