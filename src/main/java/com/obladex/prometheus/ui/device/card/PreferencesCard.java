package com.obladex.prometheus.ui.device.card;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.util.List;

import unnamed.PreferenceGroupHelper;

/**
 * Card whose content is a list of preferences drawn into a container the subclass supplies. By
 * default it accepts every change and every click.
 */
public abstract class PreferencesCard extends SettingsCard implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    public PreferenceGroupHelper renderer;

    public List<Preference> preferences;

    // view creation

    public PreferencesCard(Context context) {
        super(context);
    }

    public PreferencesCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    // logics

    public void refreshPreferences() {
        renderer.setPreferences(this.preferences);
    }


    // overridden

    @Override
    public void bindViews() {
        // The preferences are built here, after the content view is attached, so
        // getPreferencesContainer can find its view.
        super.bindViews();
        preferences = createPreferences();
        renderer = new PreferenceGroupHelper(getContext(), getPreferencesContainer());
        renderer.setPreferences(preferences);
    }

    public abstract List<Preference> createPreferences();

    public abstract ViewGroup getPreferencesContainer();

    public List<Preference> getPreferences() {
        return preferences;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return true;
    }
}
