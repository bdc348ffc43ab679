/*
 * Builds a preferences card with a clock switch, two radio-style choices (progress first or clock
 * first) and a serial number row, and reports the chosen clock state through ClockStateListener.
 * clockViewsVisible and serialNumberVisible must be set before inflateCard, because
 * PreferencesCard.bindViews calls createPreferences, which reads them. Preferences left out by
 * these flags stay null, so their setters must not be called. User changes arrive in
 * onPreferenceChange, and outside state is applied through setClockState.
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

public class GeneralSettingsCard extends PreferencesCard {
    public CheckBoxPreference clockCheckBox;
    public CheckBoxPreference progressFirstCheckBox;
    public CheckBoxPreference clockFirstCheckBox;
    public Preference serialNumberPref;

    public ClockStateListener clockStateListener;

    /**
     * When false, the three clock preferences are never created, and the card's title and summary
     * are not set.
     */
    public boolean clockViewsVisible = true;
    public boolean serialNumberVisible = true;
    /**
     * Remembers whether the radios are allowed, so setClockProgressSettingsEnabled can turn the
     * whole group back on without enabling radios while the clock is off.
     */
    public boolean clockChildrenEnabled = true;

    // view creation

    public GeneralSettingsCard(Context context) {
        super(context);
    }

    public GeneralSettingsCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    // logics

    public void setClockProgressSettingsEnabled(boolean enabled) {
        clockCheckBox.setEnabled(enabled);
        // The field is not changed here. If the clock is off (clockChildrenEnabled false),
        // setClockProgressSettingsEnabled(true) re-enables only the switch, and the radios stay
        // disabled.
        boolean childrenEnabled = enabled && clockChildrenEnabled;
        clockFirstCheckBox.setEnabled(childrenEnabled);
        progressFirstCheckBox.setEnabled(childrenEnabled);
    }

    // clock states: 0 hidden, 1 progress first, 2 clock first
    public void setClockState(int clockState) {
        switch(clockState) {
            case 0:
                // Hidden state still checks progress first, so turning the switch back on matches
                // state 1.
                clockCheckBox.setChecked(false);
                progressFirstCheckBox.setChecked(true);
                clockFirstCheckBox.setChecked(false);
                setClockChildrenEnabled(false);
                break;
            case 1:
                clockCheckBox.setChecked(true);
                progressFirstCheckBox.setChecked(true);
                clockFirstCheckBox.setChecked(false);
                setClockChildrenEnabled(true);
                break;
            case 2:
                clockCheckBox.setChecked(true);
                progressFirstCheckBox.setChecked(false);
                clockFirstCheckBox.setChecked(true);
                setClockChildrenEnabled(true);
                break;
            // Any other value leaves every preference as it was.
            default:
                break;
        }
    }

    public void setClockViewsVisible(boolean visible) {
        this.clockViewsVisible = visible;
    }

    public void setOnClockStateChangedListener(ClockStateListener listener) {
        this.clockStateListener = listener;
    }

    public void setSerialNumber(String serialNumber) {
        serialNumberPref.setSummary(serialNumber);
    }

    public void setSerialNumberVisible(boolean visible) {
        this.serialNumberVisible = visible;
    }

    public final void setClockChildrenEnabled(boolean enabled) {
        progressFirstCheckBox.setEnabled(enabled);
        clockFirstCheckBox.setEnabled(enabled);
        // The flag is stored after enabling the radios, so later calls to
        // setClockProgressSettingsEnabled respect it.
        clockChildrenEnabled = enabled;
    }


    // overridden

    @Override
    public View createContentView(ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.card_general_settings, parent, false);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        if(clockViewsVisible) {
            setTitle(R.string.settings_card_general_settings_title);
            setSummary(R.string.settings_card_general_settings_summary);
        }
        // This card is shown with no bottom divider in both flag settings.
        setBottomDividerVisible(false);
    }

    @Override
    public List<Preference> createPreferences() {
        List<Preference> preferences = new ArrayList<>();
        Context context = getContext();

        if(clockViewsVisible) {
            clockCheckBox = new SkinnableCheckBoxPreference(context);
            clockCheckBox.setWidgetLayoutResource(R.layout.preference_switch_widget);
            clockCheckBox.setTitle(R.string.settings_card_enable_clock);
            // The card itself is the change listener for all three clock preferences, so every
            // toggle goes through onPreferenceChange.
            clockCheckBox.setOnPreferenceChangeListener(this);
            preferences.add(clockCheckBox);

            progressFirstCheckBox = new SkinnableCheckBoxPreference(context);
            // Both choices use the radio widget layout, and onPreferenceChange keeps exactly one
            // of them checked.
            progressFirstCheckBox.setWidgetLayoutResource(R.layout.preference_radio_widget);
            progressFirstCheckBox.setTitle(R.string.settings_card_progress_first);
            progressFirstCheckBox.setOnPreferenceChangeListener(this);
            preferences.add(progressFirstCheckBox);

            clockFirstCheckBox = new SkinnableCheckBoxPreference(context);
            clockFirstCheckBox.setWidgetLayoutResource(R.layout.preference_radio_widget);
            clockFirstCheckBox.setTitle(R.string.settings_card_clock_first);
            clockFirstCheckBox.setOnPreferenceChangeListener(this);
            preferences.add(clockFirstCheckBox);
        }

        if(serialNumberVisible) {
            serialNumberPref = new SkinnablePreference(context);
            serialNumberPref.setTitle(R.string.settings_card_serial_number_title);
            preferences.add(serialNumberPref);
        }

        return preferences;
    }

    @Override
    public ViewGroup getPreferencesContainer() {
        // PreferencesCard.bindViews calls this after the content view is in customContainer, so
        // prefs_container can be found.
        return (ViewGroup)findViewById(R.id.prefs_container);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if(preference == clockCheckBox) {
            boolean checked = (Boolean)newValue;
            // Switching on always reports 1. Because switching off resets the radios to progress
            // first, that value matches the radios.
            int clockState = checked ? 1 : 0;
            if(clockState == 0) {
                progressFirstCheckBox.setChecked(true);
                clockFirstCheckBox.setChecked(false);
            }
            setClockChildrenEnabled(checked);
            if(clockStateListener != null) {
                clockStateListener.onClockStateChanged(clockState);
            }
            return true;
        } else if(preference == progressFirstCheckBox) {
            // Unchecking a radio falls through to return false, which rejects the change, so
            // tapping a checked radio cannot leave both unchecked.
            if((Boolean) newValue) {
                clockFirstCheckBox.setChecked(false);
                if(clockStateListener != null) {
                    clockStateListener.onClockStateChanged(1);
                }
                return true;
            }
        } else if(preference == clockFirstCheckBox) {
            if((Boolean) newValue) {
                progressFirstCheckBox.setChecked(false);
                if(clockStateListener != null) {
                    clockStateListener.onClockStateChanged(2);
                }
                return true;
            }
        }
        return false;
    }


    // interfaces

    public static interface ClockStateListener {
        /**
         * Receives 0 (hidden), 1 (progress first) or 2 (clock first), the same values
         * setClockState accepts.
         */
        void onClockStateChanged(int clockState);
    }


}
