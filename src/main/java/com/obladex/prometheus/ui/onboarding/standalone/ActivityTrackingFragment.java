/*
 * Asks the user to connect Google Fit during standalone onboarding and, once a client is
 * connected, starts recording and moves on to the loading screen. The profile's gender picks the
 * illustration. A click on the track button proceeds straight away when client 0 is connected, or
 * else shows a dialog whose button registers a single lazily created connection callback and
 * connects. Both the already-connected path and the callback's onConnected end in
 * onGoogleFitClientConnected, which starts recording and shows a non-cancelable dialog whose OK
 * opens ActivityLoadedFragment. The callback is unregistered when the view is destroyed.
 */
package com.obladex.prometheus.ui.onboarding.standalone;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.widget.MaterialButton;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.service.ProfileService;
import com.obladex.prometheus.service.googlefit.GoogleFitManager;
import com.obladex.prometheus.ui.onboarding.SetupWizardFragment;
import com.obladex.prometheus.ui.onboarding.ToolbarConfiguration;

public class ActivityTrackingFragment extends SetupWizardFragment {
    private static final String TAG = ActivityTrackingFragment.class.getSimpleName();
    private GoogleFitManager mGoogleFitManager;
    private GoogleFitManager.ClientConnectionCallback mGoogleFitConnectionCallback;

    private MaterialButton mTrackingButton;
    private ImageView mActivityTrackingGender;
    private Profile mProfile;

    public static ActivityTrackingFragment newInstance() {
        return new ActivityTrackingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager and profile are fetched once per fragment, before the views exist, because
        // initViews reads the profile's gender.
        mGoogleFitManager = GoogleFitManager.getInstance(getActivity());
        mProfile = ProfileService.getInstance().getCurrentProfile();
    }

    @Override
    public ToolbarConfiguration getToolbarConfiguration() {
        // Only the title and the next button are overridden, so navigation falls back to the
        // ToolbarConfiguration default.
        return new ToolbarConfiguration(getSetupWizardContext()) {
            @Override
            public String getTitle() {
                return getSetupWizardContext().getString(R.string.standalone_activity_tracking_title);
            }

            @Override
            public boolean hasNext() {
                return false;
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activity_tracking, container, false);

        mActivityTrackingGender = (ImageView) view.findViewById(R.id.activity_tracking);
        mTrackingButton = (MaterialButton) view.findViewById(R.id.track_my_motion);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        // Gender 0 shows the male illustration
        if (mProfile.getGender() == 0) {
            mActivityTrackingGender.setImageResource(R.drawable.standalone_activity_tracking_male);
        } else {
            mActivityTrackingGender.setImageResource(R.drawable.standalone_activity_tracking_female);
        }

        mTrackingButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!mGoogleFitManager.isClientConnected(0)) {
                            MLog.i(TAG, "Client not connected yet.");
                            // While a connection is already in progress the click does nothing, so
                            // repeated taps do not open a second dialog or start a second connect.
                            if (!mGoogleFitManager.isClientConnecting(0)) {
                                MLog.i(TAG, "Client not connecting.");
                                showConnectToGoogleFitDialog(getActivity());
                            }
                        } else {
                            MLog.i(TAG, "Client already connected.");
                            onGoogleFitClientConnected();
                        }
                    }
                }
        );
    }

    private void showConnectToGoogleFitDialog(Activity activity) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        View googleFitConnectDialogView = activity.getLayoutInflater().inflate(R.layout.dialog_connect_google_fit, null);
        TextView googleFitDesc = (TextView) googleFitConnectDialogView.findViewById(R.id.tv_google_fit_desc);
        MaterialButton connectButton = (MaterialButton) googleFitConnectDialogView.findViewById(R.id.connect);
        googleFitDesc.setText(Html.fromHtml(getString(R.string.standalone_connect_google_fit)));
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback is registered before connecting so that an early onConnected is not
                // missed, and the dialog is dismissed whatever the outcome.
                connectToGoogleFit();
                dialog.dismiss();
            }
        });
        dialog.setView(googleFitConnectDialogView);
        dialog.show();
    }

    private void showGoogleFitCaloriesDialog(Activity activity) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        View googleFitCaloriesDialogView = activity.getLayoutInflater().inflate(R.layout.dialog_google_fit_calories, null);
        TextView googleFitCaloriesDesc = (TextView) googleFitCaloriesDialogView.findViewById(R.id.tv_google_fit_calories_desc);
        MaterialButton okButton = (MaterialButton) googleFitCaloriesDialogView.findViewById(R.id.ok);
        googleFitCaloriesDesc.setText(Html.fromHtml(getString(R.string.standalone_google_fit_calories)));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                navigateToActivityLoading();
            }
        });
        dialog.setView(googleFitCaloriesDialogView);
        // Neither back nor an outside touch can close this dialog, so OK is the only way forward
        // and navigation follows only after recording has started.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    private void connectToGoogleFit() {
        mGoogleFitManager.registerClientConnectionCallback(getOrCreateConnectionCallback());
        MLog.i(TAG, "Start to connect to Google Fit.");
        // Uses the same client index 0 that the click handler checks and that the callback is
        // constructed with.
        mGoogleFitManager.connectClient(0);
    }

    private void navigateToActivityLoading() {
        // Null arguments mean ActivityLoadedFragment finds no calories list, so after a successful
        // link it exits setup with 0 instead of showing the calculating screen.
        mSetupWizardController.navigateTo(ActivityLoadedFragment.newInstance(null), null, false);
    }

    /**
     * Returns one cached callback per view lifetime, so repeated connect attempts reuse the same
     * instance; onDestroyView clears it, so a new view builds a fresh one.
     */
    private GoogleFitManager.ClientConnectionCallback getOrCreateConnectionCallback() {
        if (mGoogleFitConnectionCallback == null) {
            mGoogleFitConnectionCallback = new GoogleFitManager.ClientConnectionCallback(0) {
                @Override
                public void onConnected() {
                    onGoogleFitClientConnected();
                }

                @Override
                public void onConnectionSuspended(int cause) {
                    MLog.i(TAG, "onConnectionSuspended: " + cause);
                }

                @Override
                public void onConnectionFailed(ConnectionResult connectionResult) {
                    MLog.i(TAG, "onConnectionFailed.....hasResolution?" + connectionResult.hasResolution());
                    // Logs whether the failure has a resolution, then hands the result to the base
                    // class's own handling.
                    super.onConnectionFailed(connectionResult);

                }
            };
        }
        return mGoogleFitConnectionCallback;
    }

    private void onGoogleFitClientConnected() {
        MLog.i(TAG, "onConnected");
        // Recording is started before the dialog appears, so it is running by the time the user
        // reaches OK.
        mGoogleFitManager.startRecording();
        showGoogleFitCaloriesDialog(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters and forgets the callback so the manager stops holding a callback into a
        // fragment that has no view.
        if (mGoogleFitConnectionCallback != null) {
            mGoogleFitManager.unregisterClientConnectionCallback(mGoogleFitConnectionCallback);
            mGoogleFitConnectionCallback = null;
        }
    }
}
