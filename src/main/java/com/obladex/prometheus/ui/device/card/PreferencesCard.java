/*
 * Base class for cards whose body is a list of Preference objects. Subclasses supply the list and
 * the container. During bindViews the list is built and given to a PreferenceSnippet for
 * rendering, and refreshPreferences re-renders the same list later. The default change and click
 * callbacks accept every change.
 */
package com.obladex.prometheus.ui.device.card;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.util.List;

import com.obladex.prometheus.common.preference.PreferenceSnippet;

public abstract class PreferencesCard extends SettingsCard implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    public PreferenceSnippet renderer;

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
        // Binds the list created at bindViews again. This needs inflateCard to have run, because
        // renderer is null until then.
        renderer.bindPreferences(this.preferences);
    }


    // overridden

    @Override
    public void bindViews() {
        super.bindViews();
        // The list is created after super.bindViews, so subclasses can read flags and views that
        // are already set up.
        preferences = createPreferences();
        renderer = new PreferenceSnippet(getContext(), getPreferencesContainer());
        renderer.bindPreferences(preferences);
    }

    public abstract List<Preference> createPreferences();

    public abstract ViewGroup getPreferencesContainer();

    public List<Preference> getPreferences() {
        return preferences;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning true accepts every change by default. Subclasses override this to reject some
        // changes.
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return true;
    }
}
