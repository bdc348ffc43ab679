/*
 * Supplies an inflated GForceCard with no further setup. It keeps no state, always returns false
 * from collectChanges and ignores settings updates.
 */
package com.obladex.prometheus.ui.device.controller;

import android.content.Context;

import com.obladex.prometheus.device.DeviceSettings;
import com.obladex.prometheus.ui.device.SettingsContext;
import com.obladex.prometheus.ui.device.card.GForceCard;
import com.obladex.prometheus.ui.device.card.SettingsCard;

public class GForceController extends SettingsController {

	public GForceController(Context context, SettingsContext settingsContext) {
		super(context, settingsContext);
	}

	@Override
	public boolean collectChanges(DeviceSettings deviceSettings) {
		return false;
	}

	@Override
	protected SettingsCard createSettingsCard() {
		GForceCard settingsCard = new GForceCard(mContext);
		settingsCard.inflateCard();

		return settingsCard;
	}

	@Override
	public void onSettingsUpdated() {}

}
