/*
 * Screen that shows an activity image and a track button wired to a shared Google Fit client. A
 * press on the button checks the client: if it is connected, onConnected starts recording and
 * shows a calories dialog whose OK button navigates to the loading screen; if it is neither
 * connected nor connecting, a connect dialog is shown whose button starts the connection. One
 * lazily built callback object carries connection results back into onConnected, and onDestroyView
 * unregisters it. The static one-line helpers let the anonymous listener classes reach the
 * fragment's members.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.MaterialButton;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.service.googlefit.GoogleFitManager;

public class ActivityTrackingFragment extends BaseFragment {

    public static final String TAG = ActivityTrackingFragment.class.getSimpleName();

    /**
     * Both view fields are assigned in onCreateView, which runs before onViewCreated calls
     * setupViews and reads them.
     */
    public ImageView activityImage;
    public MaterialButton trackButton;
    /**
     * Set in onCreate from the hosting activity; every connection check, connect call and
     * recording start goes through it.
     */
    public GoogleFitManager fitClient;
    /**
     * Read in onCreate; setupViews reads its gender, so it has to be non-null by the time the view
     * is created.
     */
    public Profile profile;
    /**
     * Null until getConnectionCallbacks first runs, and null again after onDestroyView, so each
     * new view gets a fresh callback object.
     */
    public GoogleFitManager.ClientConnectionCallback connectionCallbacks;

    /**
     * Static bridges called from the anonymous classes below; each forwards to the matching
     * instance member.
     */
    public static Context getContextOf(ActivityTrackingFragment fragment) {
        return fragment.getHostContext();
    }

    public static GoogleFitManager getFitClient(ActivityTrackingFragment fragment) {
        return fragment.fitClient;
    }

    public static void handleConnected(ActivityTrackingFragment fragment) {
        fragment.onConnected();
    }

    public static void connectToFit(ActivityTrackingFragment fragment) {
        fragment.connectToFitClient();
    }

    public static void launchTracking(ActivityTrackingFragment fragment) {
        fragment.startTracking();
    }

    public static String getLogTag() {
        return TAG;
    }

    /**
     * The callbacks are registered before connectClient, so the callback object is in place when
     * the connection attempt reports back.
     */
    public final void connectToFitClient() {
        fitClient.registerClientConnectionCallback(getConnectionCallbacks());
        RemoteLogger.logDebug(TAG, "Start to connect to Google Fit.");
        fitClient.connectClient(0);
    }

    /**
     * Builds the callback object once and returns the same instance on later calls, so repeated
     * connect attempts register one object rather than a new one each time.
     */
    public final GoogleFitManager.ClientConnectionCallback getConnectionCallbacks() {
        if (connectionCallbacks == null) {
            connectionCallbacks = new GoogleFitManager.ClientConnectionCallback(0) {
                @Override
                public void onConnectionSuspended(int cause) {
                    RemoteLogger.logDebug(TAG, "onConnectionSuspended: " + cause);
                }

                @Override
                public void onConnected() {
                    handleConnected(ActivityTrackingFragment.this);
                }

                @Override
                public void onConnectionFailed(ConnectionResult result) {
                    RemoteLogger.logDebug(TAG,
                        "onConnectionFailed.....hasResolution?" + result.hasResolution());
                    // After logging whether the failure has a resolution, handling passes on to
                    // the superclass callback.
                    super.onConnectionFailed(result);
                }
            };
        }
        return connectionCallbacks;
    }

    public final void setupViews() {
        // A gender of 0 selects the male image, and any other value selects the female image.
        if (profile.getGender() == 0) {
            activityImage.setImageResource(R.drawable.standalone_activity_tracking_male);
        } else {
            activityImage.setImageResource(R.drawable.standalone_activity_tracking_female);
        }

        trackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Three cases: if connected, go straight to onConnected; if neither connected nor
                // connecting, show the connect dialog; if a connection is in progress, only log
                // and let the registered callback call onConnected later.
                if (!getFitClient(ActivityTrackingFragment.this)
                        .isClientConnected(0)) {
                    RemoteLogger.logDebug(TAG, "Client not connected yet.");
                    if (!getFitClient(ActivityTrackingFragment.this)
                            .isClientConnecting(0)) {
                        RemoteLogger.logDebug(TAG, "Client not connecting.");
                        showConnectDialogFrom(ActivityTrackingFragment.this, getActivity());
                    }
                } else {
                    RemoteLogger.logDebug(TAG, "Client already connected.");
                    handleConnected(ActivityTrackingFragment.this);
                }
            }
        });
    }

    public final void startTracking() {
        Navigator.navigate(LoadingActivityFragment.newInstance(), null, false);
    }

    /**
     * Reached both from the connection callback and from the button when the client is already
     * connected. Recording starts before the calories dialog appears.
     */
    public final void onConnected() {
        RemoteLogger.logDebug(TAG, "onConnected");
        fitClient.startRecording();
        showCaloriesDialog(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fitClient = GoogleFitManager.getInstance(getActivity());

        ProfileManager profileManager = ProfileManager.getInstance();
        profile = profileManager.getProfile();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container, and the two widgets are
        // cached for setupViews.
        View view = inflater.inflate(R.layout.fragment_activity_tracking, container, false);
        activityImage = (ImageView) view.findViewById(R.id.activity_tracking);
        trackButton = (MaterialButton) view.findViewById(R.id.track_my_motion);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters only when a callback object was ever created. Clearing the field makes the
        // next getConnectionCallbacks build a new one.
        if (connectionCallbacks != null) {
            fitClient.unregisterClientConnectionCallback(connectionCallbacks);
            connectionCallbacks = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    public static ActivityTrackingFragment newInstance() {
        return new ActivityTrackingFragment();
    }

    public static void showConnectDialogFrom(ActivityTrackingFragment fragment, Activity activity) {
        fragment.showConnectDialog(activity);
    }

    public final void showConnectDialog(Activity activity) {
        // The dialog is built on getActivity(), while its layout is inflated from the activity
        // passed in; the button handler passes getActivity() for that too.
        final CompatAlertDialog dialog = new CompatAlertDialog.Builder(getActivity()).create();
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_connect_google_fit, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_google_fit_desc);
        final Button connect = (MaterialButton) view.findViewById(R.id.connect);
        textView.setText(Html.fromHtml(getString(R.string.standalone_connect_google_fit)));

        connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The connection starts before the dialog closes; the result arrives later through
                // the registered callbacks.
                connectToFit(ActivityTrackingFragment.this);
                dialog.dismiss();
            }
        });

        dialog.setView(view);
        dialog.show();
    }

    public final void showCaloriesDialog(Activity activity) {
        final CompatAlertDialog dialog = new CompatAlertDialog.Builder(getActivity()).create();
        View view =
            activity.getLayoutInflater().inflate(R.layout.dialog_google_fit_calories, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_google_fit_calories_desc);
        final Button ok = (MaterialButton) view.findViewById(R.id.ok);
        //noinspection deprecation
        textView.setText(Html.fromHtml(getString(R.string.standalone_google_fit_calories)));

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the dialog and then navigates, so the loading screen opens only after the
                // user confirms.
                dialog.dismiss();
                launchTracking(ActivityTrackingFragment.this);
            }
        });

        dialog.setView(view);
        // Back presses and taps outside cannot close this dialog, so the OK button is its way out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public SocialLoginRequest createHeader() {
        // The header takes its title from a string resource and reports itself as not visible.
        return new SocialLoginRequest(getHostContext()) {
            @Override
            public String getTitle() {
                return getContextOf(ActivityTrackingFragment.this)
                    .getString(R.string.standalone_activity_tracking_title);
            }

            @Override
            public boolean isVisible() {
                return false;
            }
        };
    }
}
