/*
 * Builds the device action card and reacts to its two buttons. The setters store the visibility
 * flag, description and device before createCard reads them to inflate and fill the card. Both
 * button callbacks look up a cached MAC address under a key built from the device's serial number.
 * With a valid address they start a sync; without one they check location permission and either
 * show a location dialog or sync anyway. Selection changes are passed on to the card's syncing
 * state, so createCard must have produced the card first.
 */
package unnamed;

import android.content.Context;

import com.obladex.prometheus.R;
import com.obladex.prometheus.ui.device.card.DeviceActionCard;
import com.obladex.prometheus.ui.device.card.SettingsCard;

public class DeviceActionSettings extends SettingsCardController
{

    public boolean showDevice;
    public String showDeviceDescription;
    public DeviceProfile device;

    public DeviceActionSettings(Context context, ActivityLauncher activityLauncher)
    {
        super(context, activityLauncher);
    }

    public void setShowDevice(boolean showDevice)
    {
        this.showDevice = showDevice;
    }

    public void setShowDeviceDescription(String showDeviceDescription)
    {
        this.showDeviceDescription = showDeviceDescription;
    }


    @Override
    public void bindCard()
    {

    }

    @Override
    public SettingsCard createCard()
    {
        DeviceActionCard deviceActionCard = new DeviceActionCard(mContext);
        deviceActionCard.inflateCard();
        // The row's visibility is always set, but the description is only pushed when the row is
        // shown; a hidden row keeps the card's default text.
        deviceActionCard.setShowDeviceVisible(showDevice);
        if (showDevice)
        {
            deviceActionCard.setShowDeviceDescription(showDeviceDescription);
        }
        deviceActionCard.setOnButtonsClickListener(new DeviceActionCard.DeviceActionListener()
        {
            @Override
            public void onRemoveDevice()
            {
                // A null device, a scan-exempt device, or a pedometer that reports a vapor or
                // pebble device skips the address lookup and syncs at once.
                if (device == null || device.isScanExempt() || device.getPedometer().isVaporDevice() || device.getPedometer().isPebbleDevice())
                {
                    SyncManager.getInstance().startVaporAwareSync(device);
                }
                else
                {
                    // The preference key is "mac_address" followed by the serial number in the
                    // "device_cache" store; a missing entry comes back as null, and isValidAddress
                    // judges that null.
                    String expectedMacAddress = Preferences.getInstance().getString("device_cache", "mac_address" + device.getSerialNumber(), null);
                    boolean hasScannedMacAddress = ShineProfileManager.getInstance().isValidAddress(expectedMacAddress);
                    if (hasScannedMacAddress)
                    {
                        SyncManager.getInstance().startVaporAwareSync(device);
                    }
                    else if (PermissionUtil.shouldRequestLocation(mContext))
                    {
                        // When location is not requested and no valid address is cached, this
                        // branch is never reached and the button press does nothing.
                        if (PermissionUtil.needsFineLocation(mContext))
                        {
                            DialogHelper.showDialog(mContext, mContext.getString(R.string.location), "", mContext.getString(R.string.it));
                        }
                        else
                        {
                            SyncManager.getInstance().startVaporAwareSync(device);
                        }
                    }
                }
            }

            @Override
            public void onShowMyDevice()
            {
                // Unlike onRemoveDevice there is no null check, so setDevice must have been called
                // before this button is pressed.
                String expectedMacAddress = Preferences.getInstance().getString("device_cache", "mac_address" + device.getSerialNumber(), null);
                boolean hasScannedMacAddress = ShineProfileManager.getInstance().isValidAddress(expectedMacAddress);
                if (hasScannedMacAddress)
                {
                    SyncManager.getInstance().confirmAndSync(device);
                }
                else if (PermissionUtil.shouldRequestLocation(mContext))
                {
                    if (PermissionUtil.needsFineLocation(mContext))
                    {
                        DialogHelper.showDialog(mContext, mContext.getString(R.string.location), "", mContext.getString(R.string.it));
                    }
                    else
                    {
                        SyncManager.getInstance().confirmAndSync(device);
                    }
                }
            }
        });
        return deviceActionCard;
    }


    @Override
    public boolean handleAction(SettingsState state)
    {
        return false;
    }

    public void setDevice(DeviceProfile device)
    {
        this.device = device;
    }

    @Override
    public void onSelectedChanged(boolean selected)
    {
        super.onSelectedChanged(selected);
        // The cast relies on getCard returning the DeviceActionCard built by createCard.
        DeviceActionCard card = (DeviceActionCard) getCard();
        card.setSyncingState(selected);
    }
}
