/*
 * Drives the compact card for one device in the device list. The card shows the device's icon,
 * alias, optional battery level and last-sync time, plus a main action button. Device flags and
 * the DeviceActor are captured in the constructor. The card listener turns an info tap into
 * gotoDetail and a main-button tap into a switch request. onSyncingStateChanged and
 * refreshLastSyncTime update the card built by createSettingsCard. Nothing is ever collected into
 * DeviceSettings, so the card is display and navigation only.
 */
package com.obladex.prometheus.ui.device.controller;

import android.content.Context;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.userevent.UserEventManager;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.device.DeviceSettings;
import com.obladex.prometheus.service.ProfileService;
import unnamed.BatteryIndicator;
import com.obladex.prometheus.ui.device.SettingsContext;
import com.obladex.prometheus.ui.device.card.DeviceInfoCard;
import com.obladex.prometheus.ui.device.card.SettingsCard;

public class DeviceInfoController extends SettingsController {

	private Device mDevice;
	private DeviceActor mDeviceActor;

	/**
	 * Both flags are read once in the constructor, so the listener and onSyncingStateChanged keep
	 * using those values even if the device's own flags change later.
	 */
	private boolean mIsActiveDevice;
	private boolean mIsStandalone;
	/**
	 * Defaults to false until setSupportBattery is called. Its value when createSettingsCard runs
	 * decides whether a battery indicator is built, and a standalone device never gets one.
	 */
	private boolean mSupportBattery;

	@Override
	public boolean collectChanges(DeviceSettings deviceSettings) {
		// This card edits no settings, so it writes nothing into deviceSettings and always reports
		// no change.
		return false;
	}

	public DeviceInfoController(Context context, SettingsContext settingsContext, DeviceActor deviceActor, Device device) {
		super(context, settingsContext);
		
		mDeviceActor = deviceActor;
		mDevice = device;

		mIsActiveDevice = device.getIsActiveDevice();
		mIsStandalone = device.isStandalone();
	}
	
	private DeviceInfoCard.DeviceInfoListener mOnActionClickListener = new DeviceInfoCard.DeviceInfoListener() {

		@Override
		public void onInfoClick() {
			// Only the active device opens its detail view; a tap on an inactive device's info
			// does nothing.
			if (mIsActiveDevice) {
				String serialNumber;
				if (mIsStandalone) {
					// A standalone entry has no serial number to pass, so the literal "standAlone"
					// is sent to gotoDetail in its place.
					serialNumber = "standAlone";
				} else {
					serialNumber = mDevice.getSerialNumber();
				}
				mDeviceActor.gotoDetail(serialNumber);
			}
		}

		@Override
		public void onMainActionClick() {
			if (mIsStandalone) {
				mDeviceActor.requestSwitchToStandalone();
			} else {
				mDeviceActor.requestSwitch(mDevice);
			}
			// The switch event is logged after either request, standalone or not.
			UserEventManager.sharedInstance().logEvent("device_switch");
		}

	};
	
	@Override
	protected SettingsCard createSettingsCard() {
		
		DeviceInfoCard settingsCard = new DeviceInfoCard(mContext);
        // setIsDetail(false) is called before inflateCard, which selects the compact form of the
        // card.
        settingsCard.setIsDetail(false);
		settingsCard.inflateCard();
		settingsCard.setOnActionClickListener(mOnActionClickListener);
		
		settingsCard.setIcon(mDevice.getImage());
		settingsCard.setName(mDevice.getAlias());
		settingsCard.setNameEditMode(false);
        // The name is shown but cannot be edited from this card; editing happens only in
        // DeviceInfoDetailController.
        settingsCard.setNameEditable(false);
		
		BatteryIndicator batteryInfo = null;
        boolean displayBattery = !mIsStandalone && mSupportBattery;
		if (displayBattery) {
			batteryInfo = new BatteryIndicator(mDevice.getBatteryLevel());
            settingsCard.setBattery(batteryInfo);
		} else {
			settingsCard.setBattery(null);
		}

		String lastSyncTime;
		if (mIsStandalone) {
			lastSyncTime = PrometheusUtils.getStandaloneLastSyncedTimeString(ProfileService.getInstance().getCurrentProfile(), mContext);
		} else {
			lastSyncTime = PrometheusUtils.getLastSyncedTimeString(mDevice, mContext);
		}
		settingsCard.setLastSyncTime(lastSyncTime);
		
        int actionText;
		// This reads the device's flag at build time rather than mIsActiveDevice. For the active
		// device the button is disabled and the tracking-enabled drawable is shown. For any other
		// device the button's enable state is left as the card set it.
		if (mDevice.getIsActiveDevice()) {
            actionText = R.string.activity_tracking_enable;
            settingsCard.setActionButtonEnable(false);
            settingsCard.setDrawableEnableTracking(true);
		} else {
			actionText = R.string.enable_activity_tracking;
            settingsCard.setDrawableEnableTracking(false);
		}
		settingsCard.setActionButtonText(actionText);

		return settingsCard;
	}

	@Override
	public void onSettingsUpdated() {}

    @Override
    public void onSyncingStateChanged(boolean syncing) {
        super.onSyncingStateChanged(syncing);

        DeviceInfoCard settingsCard = (DeviceInfoCard) getSettingsCard();
        if (syncing) {
            settingsCard.setActionButtonEnable(false);
            settingsCard.setActionButtonClickable(false);
        } else {
            // Once syncing stops, the button is re-enabled only for a device that is not active,
            // which keeps the active device's button disabled as in createSettingsCard.
            if (mIsActiveDevice) {
                settingsCard.setActionButtonEnable(false);
                settingsCard.setActionButtonClickable(false);
            } else {
                settingsCard.setActionButtonEnable(true);
                settingsCard.setActionButtonClickable(true);
            }
            // The last-sync text is recomputed only when syncing stops, not when it starts.
            refreshLastSyncTime();
        }
    }

    public void setSupportBattery(boolean supportBattery) {
        mSupportBattery = supportBattery;
    }

	/**
	 * This uses the same rule as createSettingsCard: a standalone entry takes its time from the
	 * current profile, and any other device takes it from the device.
	 */
	public void refreshLastSyncTime() {
		DeviceInfoCard settingsCard = (DeviceInfoCard) getSettingsCard();
        String lastSyncTime;
        if (mIsStandalone) {
            lastSyncTime = PrometheusUtils.getStandaloneLastSyncedTimeString(ProfileService.getInstance().getCurrentProfile(), mContext);
        } else {
            lastSyncTime = PrometheusUtils.getLastSyncedTimeString(mDevice, mContext);
        }
		settingsCard.setLastSyncTime(lastSyncTime);
	}

    public void resetEditingName() {
        DeviceInfoCard settingsCard = (DeviceInfoCard) getSettingsCard();
        // A standalone entry gets the android_tracking string here, whereas createSettingsCard
        // always shows the device alias.
        settingsCard.setName(mIsStandalone ? mContext.getString(R.string.android_tracking) : mDevice.getAlias());
    }

    /**
     * This changes only the text on the card; mDevice's alias is not touched.
     */
    public void setNameDevice(String name) {
        DeviceInfoCard settingsCard = (DeviceInfoCard) getSettingsCard();
        settingsCard.setName(name);
    }

    @Override
    public Device getDevice() {
        return mDevice;
    }

    /**
     * Of these callbacks, this class calls requestSwitch, requestSwitchToStandalone and
     * gotoDetail, and DeviceInfoDetailController calls requestInterrupt and requestSync.
     */
    public interface DeviceActor {
        void requestSwitch(Device deviceChanged);
        void requestSwitchToStandalone();
        void gotoDetail(String serialNumber);
        void disableActionButton(String action);
        void requestInterrupt();
        void requestSync();
    }


    /**
     * DeviceInfoDetailController notifies this listener each time its name field gains or loses
     * focus.
     */
    public interface OnNameEditModeChangedListener {
        void onNameEditModeChanged(boolean inEditMode, Device device);
    }
}
