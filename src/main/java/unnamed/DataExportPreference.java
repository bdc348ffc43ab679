/*
 * Builds a settings section for exporting to Google Fit and keeps its checkbox in step with the
 * profile and the Google Fit client connection. An inner helper owns the checkbox and registers a
 * connection callback with the shared GoogleFitManager when it is constructed. It also turns each
 * user change into a confirmation dialog. Turning export on saves the profile flag when the client
 * is, or becomes, connected; turning it off disconnects the client and saves the flag as disabled.
 * onDestroy unregisters the same callback instance the helper registered.
 */
package unnamed;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.google.android.gms.common.ConnectionResult;
import com.obladex.prometheus.R;
import com.obladex.prometheus.app.DialogDisplayer;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.service.ProfileService;
import com.obladex.prometheus.service.googlefit.GoogleFitManager;
import com.obladex.prometheus.skin.preference.SkinnableCheckBoxPreference;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings section holding a single checkbox for exporting data to Google Fit.
 */
public class DataExportPreference extends SettingsItem {
    private GoogleFitPreferenceHelper mGoogleFitHelper;

    public DataExportPreference(Context context, Listener settingsUpdateListener) {
        super(context, settingsUpdateListener,
                context.getString(R.string.data_export),
                context.getString(R.string.data_export_summary));
        mGoogleFitHelper = new GoogleFitPreferenceHelper(context);
    }

    @Override
    public List<Preference> createPreferences() {
        List<Preference> preferences = new ArrayList<Preference>();
        preferences.add(mGoogleFitHelper.getPreference());
        return preferences;
    }

    @Override
    public void setProfile(Profile profile) {
        super.setProfile(profile);
        // Sets the checkbox from the saved profile; setChecked does not call onPreferenceChange,
        // so no dialog appears.
        mGoogleFitHelper.setExportToGoogleFitEnabled(profile.isExportToGoogleFitEnabled());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reaches into the helper's fields to remove the callback registered in its constructor.
        // Without this the callback would stay registered with the manager after the section is
        // destroyed.
        mGoogleFitHelper.mGoogleFitManager.unregisterClientConnectionCallback(mGoogleFitHelper.mGoogleFitConnectionCallback);
    }

    private class GoogleFitPreferenceHelper implements Preference.OnPreferenceChangeListener {
        private static final String TAG = "GoogleFitPreferenceHelper";
        private CheckBoxPreference mPreference;
        private GoogleFitManager mGoogleFitManager;
        private GoogleFitManager.ClientConnectionCallback mGoogleFitConnectionCallback;

        public GoogleFitPreferenceHelper(Context context) {
            mPreference = new SkinnableCheckBoxPreference(context);
            mPreference.setTitle(R.string.export_data_to_google_fit);
            mPreference.setWidgetLayoutResource(R.layout.preference_switch_widget);
            mPreference.setOnPreferenceChangeListener(this);

            mGoogleFitManager = GoogleFitManager.getInstance(context);
            mGoogleFitManager.registerClientConnectionCallback(getOrCreateConnectionCallback());
        }

        public void setExportToGoogleFitEnabled(boolean exportToGoogleFitEnabled) {
            mPreference.setChecked(exportToGoogleFitEnabled);
        }

        public Preference getPreference() {
            return mPreference;
        }

        /**
         * Created once and cached, so registering and unregistering use the same instance. The
         * value 1 is the same one passed to isClientConnected, connectClient and disconnectClient
         * below.
         */
        private GoogleFitManager.ClientConnectionCallback getOrCreateConnectionCallback() {
            if(mGoogleFitConnectionCallback == null) {
                mGoogleFitConnectionCallback = new GoogleFitManager.ClientConnectionCallback(1) {
                    @Override
                    public void onConnected() {
                        MLog.i(TAG, "onConnected");
                        // Any connection reported here, whether started by the dialog or not,
                        // checks the box and saves export as enabled in the current profile.
                        mPreference.setChecked(true);
                        enableExportingToGoogleFit(true);
                    }

                    @Override
                    public void onConnectionSuspended(int i) {
                        MLog.i(TAG, "onConnectionSuspended: " + i);
                        // Suspension only unchecks the box; the saved profile flag is left
                        // unchanged.
                        mPreference.setChecked(false);
                    }

                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        MLog.i(TAG, "onConnectionFailed.....hasResolution?" + connectionResult.hasResolution());
                        mPreference.setChecked(false);
                        // The box is unchecked first, and the rest of failure handling is left to
                        // the base callback.
                        super.onConnectionFailed(connectionResult);
                    }
                };
            }
            return mGoogleFitConnectionCallback;
        }

        private void enableExportingToGoogleFit(boolean exportToGoogleFitState) {
            // Reads, changes and saves the current profile on each call; callers update the
            // checkbox separately.
            Profile profile = ProfileService.getInstance().getCurrentProfile();
            profile.setEnableExportToGoogleFit(exportToGoogleFitState);
            ProfileService.getInstance().saveOrUpdate(profile);
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object o) {
            final Context context = preference.getContext();
            // Returning true below accepts the change at once, so the box already shows the new
            // state while the dialog is open. Each dialog's cancel button sets the box back.
            boolean autoSyncGoogleFitChecked = (Boolean) o;
            if(autoSyncGoogleFitChecked) {
                DialogDisplayer.displayDialog(R.string.title_google_fit_permission,
                        R.string.message_google_fit_permission_enabling,
                        new String[]{context.getString(android.R.string.cancel),
                        context.getString(R.string.alert_allow)}, false, new DialogDisplayer.OnButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        super.onPositiveButtonClick();
                        // If the client is already connected the flag is saved now. Otherwise the
                        // client connects, and onConnected checks the box and saves the flag.
                        if(mGoogleFitManager.isClientConnected(1)) {
                            enableExportingToGoogleFit(true);
                        } else {
                            mGoogleFitManager.connectClient(1);
                        }
                    }

                    @Override
                    public void onNegativeButtonClick() {
                        super.onNegativeButtonClick();
                        mPreference.setChecked(false);
                    }
                });
            } else {
                DialogDisplayer.displayDialog(R.string.title_google_fit_permission,
                        R.string.message_google_fit_permission_disabling,
                        new String[]{context.getString(android.R.string.cancel),
                                context.getString(R.string.alert_disable)}, false, new DialogDisplayer.OnButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        super.onPositiveButtonClick();
                        // The box already shows unchecked because the change was accepted; this
                        // disconnects the client and saves the disabled flag.
                        mGoogleFitManager.disconnectClient(1);
                        enableExportingToGoogleFit(false);
                    }

                    @Override
                    public void onNegativeButtonClick() {
                        super.onNegativeButtonClick();
                        // Cancel restores the checked state that accepting the change had cleared.
                        mPreference.setChecked(true);
                    }
                });
            }
            return true;
        }
    }
}
