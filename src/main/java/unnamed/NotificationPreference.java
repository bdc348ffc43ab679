package unnamed;

import android.content.Context;
import android.preference.Preference;

import com.obladex.prometheus.R;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.service.DeviceManager;
import com.obladex.prometheus.ui.device.AppNotificationsListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings item for notifications: its one entry opens the app notification list of the current
 * device, and is left out while no device is linked.
 */
public class NotificationPreference extends SettingsItem {
    public Preference appNotificationsPreference;

    public NotificationPreference(Context context, Listener listener) {
        super(context, listener, context.getString(R.string.app_notifications),
            context.getString(R.string.settings_card_app_notifications_summary));
        appNotificationsPreference = new Preference(context);
        appNotificationsPreference.setTitle(R.string.app_notifications);
        appNotificationsPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Device device = DeviceManager.getInstance().getCurrentDevice();
                getContext().startActivity(AppNotificationsListActivity.createIntent(getContext(), device.getSerialNumber()));
                return true;
            }
        });
    }

    @Override
    public List<Preference> createPreferences() {
        List<Preference> preferences = new ArrayList<Preference>();
        if (DeviceManager.getInstance().getCurrentDevice() != null) {
            preferences.add(appNotificationsPreference);
        }
        return preferences;
    }
}
