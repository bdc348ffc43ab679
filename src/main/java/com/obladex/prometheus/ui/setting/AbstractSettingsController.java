/*
 * Base class for a settings section that builds a titled view holding a list of preferences. A
 * subclass either returns a preference XML resource, which preparePreferences inflates through
 * PreferenceManager, or supplies preferences from getPreferences, which are bound through
 * PreferenceSnippet. createSettingsView takes the XML path only if preparePreferences ran earlier
 * and found a resource. Changes are reported through OnSettingsChangedListener.
 * notifyPreferencesChanged rebinds into the container made by createSettingsView, so it must be
 * called after that method.
 */
package com.obladex.prometheus.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.annotation.XmlRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.preference.PreferenceManager;
import com.obladex.prometheus.common.preference.PreferenceSnippet;
import com.obladex.prometheus.model.Profile;

import java.util.List;

public abstract class AbstractSettingsController {

    public interface OnSettingsChangedListener {
        public void onSettingsChanged(int itemId);
        public void onLinkEnterpriseCompleted(String organizer);
        public void onUnlinkEnterpriseCompleted();
        public void onTitleClick();
    }

    private String mTitle;                                  // the controller's title
    private String mSummary;                                // the content's summary

    protected Context mContext;
    protected Profile mProfile;

    public OnSettingsChangedListener mListener;

    private ViewGroup mPreferencesContainer;

    private PreferenceSnippet mPreferenceSnippet;
    private PreferenceManager mPreferenceManager;
    protected PreferenceScreen mPreferenceScreen;

    protected Context getContext() {
        return mContext;
    }

    public AbstractSettingsController(Context context, OnSettingsChangedListener listener, String title, String summary) {
        mContext = context;
        mTitle = title;
        mSummary = summary;
        mListener = listener;
    }

    /**
     * Does nothing when getPreferencesXml returns 0, which leaves mPreferenceManager null so
     * createSettingsView falls back to getPreferences. The cast means mContext must be an Activity
     * on the XML path.
     */
    public void preparePreferences() {
        int prefsRes = getPreferencesXml();
        if (prefsRes != 0) {
            mPreferenceManager = new PreferenceManager(mContext, true, false);
            mPreferenceScreen = mPreferenceManager.inflateFromResource((Activity) mContext, prefsRes);
            onPreferencesInflated(mPreferenceScreen);
        }
    }

    @XmlRes
    protected int getPreferencesXml() {
        // Returning 0 means there is no XML resource; a subclass overrides this to name one.
        return 0;
    }

    protected void onPreferencesInflated(PreferenceScreen screen) {}

    protected void onPreferencesCreated(PreferenceScreen screen) {}

    /**
     * This is used only when no XML resource was inflated, both when the view is created and on
     * each notifyPreferencesChanged.
     */
    protected abstract List<Preference> getPreferences();

    public void updatePreferences(Profile profile) {

        mProfile = profile;
    }

    protected void onResume() {

    }

    protected void onDestroy() {

    }

    public View createSettingsView() {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.widget_abstract_settings_view, null);
        mPreferencesContainer = (ViewGroup) convertView.findViewById(R.id.container);

        TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
        tvTitle.setText(mTitle);
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A title click goes to the overridable onTitleClick hook, not to
                // mListener.onTitleClick.
                onTitleClick();
            }
        });

        TextView summaryText = (TextView) convertView.findViewById(R.id.tv_summary);
        summaryText.setText(mSummary);

        if (mPreferenceManager != null) {
            mPreferenceManager.bindPreferences(mPreferenceScreen, mPreferencesContainer);
        } else {
            mPreferenceSnippet = new PreferenceSnippet(mContext, mPreferencesContainer);
            mPreferenceSnippet.bindPreferences(getPreferences());
        }

        // This is called on both paths; on the getPreferences path mPreferenceScreen is null.
        onPreferencesCreated(mPreferenceScreen);

        return convertView;
    }

    protected void onTitleClick() {

    }

    protected void notifySettingsChanged(int itemId) {
        if (mListener != null) {
            mListener.onSettingsChanged(itemId);
        }
    }

    /**
     * createSettingsView must have run first, because on the getPreferences path
     * mPreferenceSnippet and the container are created there.
     */
    protected void notifyPreferencesChanged() {
        if (mPreferenceManager != null) {
            mPreferenceManager.bindPreferences(mPreferenceScreen, mPreferencesContainer);
        } else {
            mPreferenceSnippet.bindPreferences(getPreferences());
        }
    }

    public void handleOnActivityResult(int requestCode, int resultCode, Intent intent) {

    }
}
