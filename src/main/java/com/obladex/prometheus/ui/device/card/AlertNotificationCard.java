/*
 * A settings card listing alert entries: move reminders, alarm, a call-notification switch, app
 * notifications and a second time zone, each created only when its constructor flag is true.
 * Clicks and the switch change go to one AlertNotificationListener, and setters update summaries
 * and enabled state. An absent entry leaves its field null: setDeviceSensitiveSettingsEnabled and
 * setSecondTimezoneSummary check for this, while the alarm, move and call setters assume the entry
 * exists. setAppNotificationsVisible adds or removes the app-notifications entry after creation
 * and drops the call switch when it adds one.
 */
package com.obladex.prometheus.ui.device.card;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obladex.prometheus.R;
import com.obladex.prometheus.skin.preference.SkinnableCheckBoxPreference;
import com.obladex.prometheus.skin.preference.SkinnablePreference;

import java.util.ArrayList;
import java.util.List;

import unnamed.RemoteLogger;

public class AlertNotificationCard extends PreferencesCard {

    public final static String TAG = AlertNotificationCard.class.getSimpleName();

    public Preference moveNotificationsPreference;
    public Preference alarmPreference;
    public Preference appNotificationsPreference;
    public CheckBoxPreference callNotificationsPreference;
    public Preference secondTimezonePreference;
    public boolean hasMoveNotifications ;
    public boolean hasAlarm ;
    public boolean hasCallNotifications ;
    public boolean hasAppNotifications ;
    public boolean hasSecondTimezone;

    public AlertNotificationListener uiListener;

    /**
     * The flags decide which entries createPreferences builds, in the fixed order move, alarm,
     * call, app, second time zone.
     */
    public AlertNotificationCard(Context context,boolean hasMoveNotifications,boolean hasAlarm,boolean hasCallNotifications,boolean hasAppNotifications, boolean hasSecondTimezone) {
        super(context);
        this.hasMoveNotifications = hasMoveNotifications;
        this.hasAlarm = hasAlarm;
        this.hasCallNotifications = hasCallNotifications;
        this.hasAppNotifications = hasAppNotifications;
        this.hasSecondTimezone = hasSecondTimezone;
    }

    /**
     * This constructor leaves every flag false, so createPreferences returns an empty list.
     */
    public AlertNotificationCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public View createContentView(ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.card_alert_notification, parent, false);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        setTitle(R.string.settings_card_alert_notification_settings_title);
        setSummary(R.string.settings_card_alert_notification_settings_summary);
    }

    @Override
    public List<Preference> createPreferences() {
        List<Preference> prefs = new ArrayList<Preference>();
        final Context context = getContext();

        if(hasMoveNotifications) {
            moveNotificationsPreference = new SkinnablePreference(context);
            moveNotificationsPreference.setTitle(R.string.str_evlaria_move);
            moveNotificationsPreference.setSummary(R.string.str_off);
            moveNotificationsPreference.setOnPreferenceClickListener(this);
            prefs.add(moveNotificationsPreference);
        }

        if(hasAlarm) {
            alarmPreference = new SkinnablePreference(context);
            alarmPreference.setTitle(R.string.str_alarm);
            alarmPreference.setSummary(R.string.str_off);
            alarmPreference.setOnPreferenceClickListener(this);
            prefs.add(alarmPreference);
        }

        if(hasCallNotifications) {
            // The call entry is a checkbox drawn with a switch widget and reports through
            // onPreferenceChange, unlike the others, which report clicks.
            callNotificationsPreference = new SkinnableCheckBoxPreference(context);
            callNotificationsPreference.setWidgetLayoutResource(R.layout.preference_switch_widget);
            callNotificationsPreference.setTitle(R.string.settings_card_call_notifications);
            callNotificationsPreference.setOnPreferenceChangeListener(this);
            prefs.add(callNotificationsPreference);
        }

        if(hasAppNotifications) {
            appNotificationsPreference = createAppNotificationsPreference();
            prefs.add(appNotificationsPreference);
        }

        if(hasSecondTimezone) {
            secondTimezonePreference = new SkinnablePreference(context);
            secondTimezonePreference.setTitle(R.string.str_second_time_zone);
            secondTimezonePreference.setSummary(R.string.str_off);
            secondTimezonePreference.setOnPreferenceClickListener(this);
            prefs.add(secondTimezonePreference);
        }

        return prefs;
    }

    /**
     * Shared by createPreferences and setAppNotificationsVisible, so an entry added later looks
     * the same as one built at creation.
     */
    public final Preference createAppNotificationsPreference() {
        Preference preference = new SkinnablePreference(getContext());
        preference.setTitle(R.string.app_notifications);
        preference.setSummary(R.string.settings_card_app_notifications_summary);
        preference.setOnPreferenceClickListener(this);
        return preference;
    }

    @Override
    public ViewGroup getPreferencesContainer() {
        return (ViewGroup) findViewById(R.id.container);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if(preference == callNotificationsPreference) {
            if (uiListener != null) {
                // The new value of this checkbox preference is unboxed as a boolean.
                uiListener.onCallNotificationsChanged((boolean) newValue);
            }
        }
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if(preference == moveNotificationsPreference) {
            if (uiListener != null) {
                uiListener.onMoveNotificationsClicked();
            }
        } else if(preference == alarmPreference) {
            if (uiListener != null) {
                uiListener.onAlarmClicked();
            }
        } else if(preference == appNotificationsPreference) {
            if (uiListener != null) {
                uiListener.onAppNotificationsClicked();
            }
        } else if(preference == secondTimezonePreference) {
            if (uiListener != null) {
                uiListener.onSecondTimezoneClicked();
            }
        }
        // Every click is reported as handled, including clicks on entries that match nothing here.
        return true;
    }

    public void setAlarmsSummary(int res) {
        alarmPreference.setSummary(res);
    }

    public void setMoveSummary(int res) {
        moveNotificationsPreference.setSummary(res);
    }

    public void setMoveSummary(String str) {
        moveNotificationsPreference.setSummary(str);
    }

    public void setCallNotificationsChecked(boolean checked) {
        callNotificationsPreference.setChecked(checked);
    }

    public void setAlarmsSummary(String str) {
        alarmPreference.setSummary(str);
    }

    /**
     * The app-notifications entry is not included, so it stays usable whatever is passed.
     */
    public void setDeviceSensitiveSettingsEnabled(boolean enabled) {
        if(moveNotificationsPreference != null) {
            moveNotificationsPreference.setEnabled(enabled);
        }
        if(alarmPreference != null) {
            alarmPreference.setEnabled(enabled);
        }
        if(callNotificationsPreference != null) {
            callNotificationsPreference.setEnabled(enabled);
        }
        if(secondTimezonePreference != null) {
            secondTimezonePreference.setEnabled(enabled);
        }
    }

    public void setUiListener(AlertNotificationListener listener) {
        this.uiListener = listener;
    }

    /**
     * Acts only when visibility actually changes; a repeated call with the same value does nothing
     * but log.
     */
    public void setAppNotificationsVisible(boolean visible) {
        RemoteLogger.logDebug(TAG,"updateAppNotificationsVisibility " + this.hasAppNotifications + " -> " + visible);
        if(visible) {
            if(!hasAppNotifications) {
                hasAppNotifications = true;
                appNotificationsPreference = createAppNotificationsPreference();
                // Appended at the end, so it comes after the second-time-zone entry instead of
                // taking its creation-time position.
                getPreferences().add(appNotificationsPreference);

                if(callNotificationsPreference != null) {
                    // Showing app notifications removes the call switch, and hiding them later
                    // does not put it back; the call preference field stays non-null, so its
                    // setter still works.
                    getPreferences().remove(callNotificationsPreference);
                }

                refreshPreferences();
            }
        } else {
            if(hasAppNotifications) {
                hasAppNotifications = false;
                getPreferences().remove(appNotificationsPreference);
                // Nulled so onPreferenceClick no longer matches the removed entry.
                appNotificationsPreference = null;

                refreshPreferences();
            }
        }
    }

    public void setSecondTimezoneSummary(String summary) {
        if(secondTimezonePreference != null)  secondTimezonePreference.setSummary(summary);
    }

    public interface AlertNotificationListener {
        void onMoveNotificationsClicked();
        void onAlarmClicked();
        void onCallNotificationsChanged(boolean enabled);
        void onSecondTimezoneClicked();
        void onAppNotificationsClicked();
    }
}
