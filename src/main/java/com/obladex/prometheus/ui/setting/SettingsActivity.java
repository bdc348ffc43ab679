/*
 * Builds the settings screen from an array of section objects. Each section receives the same
 * lifecycle and activity-result calls and the current profile, and its view is added to one
 * container in array order. The data-export section is included only when the profile is not
 * standalone and Google Play services are available; this shifts every later section's index by
 * one. setSectionsVisible and refreshSection pick their index by repeating that same test. The
 * version label hides a developer-mode tap counter, and sign-out is refused while the current
 * device is syncing.
 */
package com.obladex.prometheus.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.GmsUtils;
import com.obladex.prometheus.communite.CommunicateManager;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.service.DeviceManager;
import com.obladex.prometheus.ui.BaseActionBarActivity;

import unnamed.AnalyticsTracker;
import unnamed.DataExportPreference;
import unnamed.DialogHelper;
import unnamed.NetworkUtils;
import unnamed.ProfileManager;
import unnamed.RemoteLogger;
import unnamed.SettingsItem;
import unnamed.SystemInfo;
import unnamed.UnitPreferenceFragment;
import unnamed.UserSettingsFragment;
import unnamed.GoalPreference;
import unnamed.NotificationPreference;

public class SettingsActivity extends BaseActionBarActivity implements SettingsItem.Listener, View
        .OnClickListener {
    public TextView versionText;
    public int backPressCount;
    /**
     * Array order equals container child order. With the export section: 0 profile, 1 export, 2
     * goal, 3 unit, 4 notification. Without it: 0 profile, 1 goal, 2 unit, 3 notification.
     */
    public SettingsItem[] sections;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        setupViews();
        setupToolbar();

        UserSettingsFragment accProfileSection = new UserSettingsFragment(
                this, this);
        NotificationPreference notificationSection = new NotificationPreference(
                this, this);
        UnitPreferenceFragment unitSection = new UnitPreferenceFragment(
                this, this);
        GoalPreference goalSetting = new GoalPreference(this, this);
        // setup sections
        if (!ProfileManager.getInstance().getProfile().isStandaloneMode() && GmsUtils.isGooglePlayServiceAvailable(getContext())) {
            DataExportPreference accountSection = new DataExportPreference(
                    this, this);
            sections = new SettingsItem[]{accProfileSection, accountSection, goalSetting, unitSection, notificationSection};
        } else {
            sections = new SettingsItem[]{accProfileSection, goalSetting, unitSection, notificationSection};
        }
        // Each section gets initScreen, then the profile, and only then createView builds the view
        // that goes into the container.
        initSections(sections);
        bindProfile(sections);
        addSections(sections);

        // collapse the sections
        setSectionsVisible(false);
        updateVersionText();
    }

    public final void addSections(SettingsItem[] sections) {
        ViewGroup container = findViewById(R.id.container);
        for (SettingsItem section : sections) {
            container.addView(section.createView());
        }
    }

    public final void initSections(SettingsItem[] sections) {
        for (SettingsItem section : sections) {
            section.initScreen();
        }
    }

    public final void bindProfile(SettingsItem[] sections) {
        Profile profile = ProfileManager.getInstance().getProfile();
        for (SettingsItem section : sections) {
            section.setProfile(profile);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (SettingsItem section : sections) {
            section.onDestroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for (SettingsItem section : sections) {
            section.onResume();
        }
        // Set again on every resume. In developer mode -1 turns the counter off; otherwise seven
        // version taps within one resumed session are needed.
        backPressCount = SystemInfo.isDeveloperMode() ? -1 : 7;
    }

    public final void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.settings);
    }

    public final void setupViews() {
        versionText = findViewById(R.id.tv_version);
        findViewById(R.id.tv_version).setOnClickListener(this);
        findViewById(R.id.tv_sign_out).setOnClickListener(this);
    }

    /**
     * Starting from 7, the seventh tap brings the count to 0, which turns on developer mode and
     * switches the label to appVersion. Later taps do nothing because the count is no longer
     * positive.
     */
    public final void onVersionTapped() {
        if (backPressCount > 0) {
            --backPressCount;
            if (backPressCount == 0) {
                SystemInfo.enableDeveloperMode();
                updateVersionText();
            }
        }
    }

    public final void onSignOutClicked() {
        // Sign-out goes ahead when there is no current device or it is not syncing. Otherwise a
        // one-button notice is shown with no callback.
        if (DeviceManager.getInstance().getCurrentDevice() == null || !CommunicateManager.getInstance().isSyncing(DeviceManager.getInstance().getCurrentDevice())) {
            confirmSignOut();
        } else {
            DialogHelper.showDialog("", getString(R.string.sign_out_forbid_during_syncing), new String[]{getString(R.string.alert_got_it)}, null);
        }
    }

    public final void confirmSignOut() {
        // Only onConfirm is overridden, so choosing cancel just closes the dialog. Confirming logs
        // the action, tracks it and signs out.
        DialogHelper.showResourceDialog(R.string.shine_out, R.string.alert_shine_out_confirm_msg, new String[]{getString(android.R.string.cancel), getString(R.string.alert_sign_out)}, new DialogHelper
                .DialogCallback() {
            @Override
            public void onConfirm() {
                RemoteLogger.logDebug("Prometheus", "SettingsActivity - sign out");
                AnalyticsTracker.getInstance().trackAction("SignOut");
                NetworkUtils.signOut(SettingsActivity.this);
            }
        });
    }

    public final void updateVersionText() {
        // Developer mode shows appVersion; otherwise the label shows version.
        String version = SystemInfo.isDeveloperMode() ? SystemInfo.appVersion : SystemInfo.version;
        versionText.setText(getString(R.string.version) + ": " + version);
    }

    /**
     * Toggles only the goal section's view: child 2 when the export section exists, child 1
     * otherwise. This relies on the profile and Play-services test giving the same answer as in
     * onCreate.
     */
    public final void setSectionsVisible(boolean visible) {
        Profile profile = ProfileManager.getInstance().getProfile();
        ViewGroup container = findViewById(R.id.container);
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (!profile.isStandaloneMode() && GmsUtils.isGooglePlayServiceAvailable(getContext())) {
            container.getChildAt(2).setVisibility(visibility);
        } else {
            container.getChildAt(1).setVisibility(visibility);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        for (SettingsItem section : sections) {
            section.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onExpanded() {
        // A section reported expansion, so the goal section is shown.
        setSectionsVisible(true);
    }

    @Override
    public void onCollapsed() {
        // On collapse, the goal section is hidden again and the unit section's poll count is
        // reset.
        setSectionsVisible(false);
        refreshSection();
    }


    @Override
    public void onSelected(int position) {
        // Only positions 1 and 2 make every section receive the profile again.
        if (position == 1 || position == 2) {
            bindProfile(sections);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_version:
                onVersionTapped();
                break;
            case R.id.tv_sign_out:
                onSignOutClicked();
                break;
        }
    }

    public final void refreshSection() {
        // The unit section sits at index 3 with the export section and at index 2 without it; the
        // cast depends on that order.
        if (!ProfileManager.getInstance().getProfile().isStandaloneMode() && GmsUtils.isGooglePlayServiceAvailable(getContext())) {
            ((UnitPreferenceFragment) sections[3]).resetPollCount();
        } else {
            ((UnitPreferenceFragment) sections[2]).resetPollCount();
        }
    }
}
