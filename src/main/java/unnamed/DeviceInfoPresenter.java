/*
 * Drives a DeviceInfoCard for one DeviceProfile: createCard builds and fills the card,
 * onSelectedChanged toggles its action button, and cardActionListener turns card clicks into
 * DeviceCardListener calls. Standalone devices take their last sync time from the current profile
 * rather than from the device. trackingEnabled is captured once from isReady at construction,
 * while createCard checks isReady again, so the two can differ if readiness changes later.
 */
package unnamed;

import android.content.Context;

import com.obladex.prometheus.R;
import com.obladex.prometheus.ui.device.card.DeviceInfoCard;
import com.obladex.prometheus.ui.device.card.SettingsCard;

public class DeviceInfoPresenter extends SettingsCardController {
    public DeviceCardListener listener;
    public DeviceProfile device;
    public boolean trackingEnabled;
    public boolean standAlone;
    /**
     * Read only by createCard, so setHasBattery must run before the card is built for a battery
     * indicator to appear.
     */
    public boolean hasBattery;

    public interface SyncCallback {
        void onSyncResult(boolean successful, DeviceProfile device);
    }

    public DeviceInfoPresenter(Context context, CardHost host, DeviceCardListener listener, DeviceProfile device) {
        super(context, host);
        this.listener = listener;
        this.device = device;
        this.trackingEnabled = device.isReady();
        this.standAlone = device.isStandAlone();
    }

    /**
     * Uses the same standalone-versus-device choice as createCard, so a refresh shows the same
     * source of sync time.
     */
    public void refreshLastSyncTime() {
        ((DeviceInfoCard) getCard()).setLastSyncTime(standAlone ? NetworkUtils.formatLastSyncTime(ProfileManager.getInstance().getProfile(), mContext) : NetworkUtils.formatLastSyncTime(device, mContext));
    }

    @Override
    public void bindCard() {
    }

    @Override
    public SettingsCard createCard() {
        DeviceInfoCard card = new DeviceInfoCard(mContext);
        card.setIsDetail(false);
        card.initLayout();
        card.setOnActionClickListener(cardActionListener);
        card.setIcon(device.getDefaultNameRes());
        card.setName(device.getDeviceAlias());
        card.setNameEditMode(false);
        card.setNameEditable(false);
        // A battery indicator appears only for a non-standalone device with hasBattery set; every
        // other case clears it with null.
        if (!standAlone && hasBattery) {
            card.setBattery(new BatteryIndicator(device.getBatteryLevel()));
        } else {
            card.setBattery(null);
        }
        card.setLastSyncTime(standAlone ? NetworkUtils.formatLastSyncTime(ProfileManager.getInstance().getProfile(), mContext) : NetworkUtils.formatLastSyncTime(device, mContext));
        int text = R.string.enable_activity_tracking;
        // A ready device gets the alternate label, a disabled button and the tracking-enabled
        // drawable; otherwise the enable-tracking label stays and the button's enabled state is
        // not touched here.
        if (device.isReady()) {
            text = R.string.activity_tracking_enable;
            card.setActionButtonEnable(false);
            card.setDrawableEnableTracking(true);
        } else {
            card.setDrawableEnableTracking(false);
        }
        card.setActionButtonText(text);
        return card;
    }

    @Override
    public boolean handleAction(SettingsState action) {
        // Consumes no settings action; always returns false.
        return false;
    }

    public void setHasBattery(boolean hasBattery) {
        this.hasBattery = hasBattery;
    }

    @Override
    public DeviceProfile getSession() {
        return this.device;
    }

    @Override
    public void onSelectedChanged(boolean selected) {
        super.onSelectedChanged(selected);
        DeviceInfoCard card = (DeviceInfoCard) getCard();
        if (selected) {
            card.setActionButtonEnable(false);
            card.setActionButtonClickable(false);
        } else {
            // When deselected, the button is usable only if tracking was off at construction;
            // being selected always disables it.
            if (trackingEnabled) {
                card.setActionButtonEnable(false);
                card.setActionButtonClickable(false);
            } else {
                card.setActionButtonEnable(true);
                card.setActionButtonClickable(true);
            }
            refreshLastSyncTime();
        }
    }

    public void setDeviceName(String name) {
        ((DeviceInfoCard) getCard()).setName(name);
    }

    public interface DeviceCardListener {

        void onNameChanged(String name);

        void onActionClick();

        void onDeviceChanged(DeviceProfile device);

        void onDismiss();

        void onRemove();
    }

    public DeviceInfoCard.DeviceInfoListener cardActionListener = new DeviceInfoCard.DeviceInfoListener() {

        @Override
        public void onInfoClick() {
            if (DeviceInfoPresenter.this.trackingEnabled) {
                // The standalone case passes the literal "standAlone" instead of a serial number.
                String username = DeviceInfoPresenter.this.standAlone ? "standAlone" : DeviceInfoPresenter.this.device.getSerialNumber();
                listener.onNameChanged(username);
            }
        }

        @Override
        public void onMainActionClick() {
            if (standAlone) {
                listener.onActionClick();
            } else {
                listener.onDeviceChanged(device);
            }
            // Recorded after either branch, so standalone and device clicks both count as a device
            // switch.
            AnalyticsTracker.getInstance().trackAction("device_switch");
        }
    };

}
