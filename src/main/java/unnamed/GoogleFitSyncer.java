/*
 * Sends activity and sleep session requests to Google Fit through GoogleFitManager, connecting
 * client 1 first when needed. If the client is not connected, a listener is registered. When the
 * connection succeeds, the listener removes itself on the main thread and pushes the sessions.
 * When it fails, the listener either offers the user a resolution dialog or simply removes itself.
 * connectionListener holds the pending listener until it is removed, and getInstance keeps one
 * shared instance.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.obladex.prometheus.R;
import com.obladex.prometheus.model.ActivitySessionRequest;
import com.obladex.prometheus.model.SleepSessionRequest;

import java.util.List;

public class GoogleFitSyncer implements SessionSyncer {
	private static final String TAG = "";
	/**
	 * Volatile, so the double-checked locking in getInstance publishes a fully built instance.
	 */
	private static volatile GoogleFitSyncer instance;
	private Context context;
	private GoogleFitManager fitController;
	protected GoogleFitManager.ConnectionListener connectionListener;
	private Handler mainHandler;
	
	public GoogleFitSyncer(Context context) {
		this.context	=	context;
		fitController 	= 	GoogleFitManager.getInstance(context);
		mainHandler = new Handler(Looper.getMainLooper());
	}
	
	public static GoogleFitSyncer getInstance(Context context) {
		if (instance == null) {
			synchronized (GoogleFitSyncer.class) {
				if (instance == null) {
					// The application context is kept instead of the caller's context, so the
					// singleton does not keep an Activity alive.
					instance = new GoogleFitSyncer(context.getApplicationContext());
				}
			}
		}
		return instance;
	}
	
	@Override
	public void connectAndSync(final List<ActivitySessionRequest> activityRequests, 
			final List<SleepSessionRequest> sleepRequests) {
		if (!fitController.isClientConnected(1)) {
			connectionListener = new GoogleFitManager.ConnectionListener(1) {
				@Override
				public void onConnectionFailed(final ConnectionResult result) {
					RemoteLogger.logDebug(TAG, "onConnectionFailed. hasResolution?" + result.hasResolution());
					// Without a resolution the listener is dropped and the sessions are never
					// pushed. With a resolution the listener stays registered, so a later
					// successful connection still delivers them.
					if (!result.hasResolution()) {
						final GoogleFitManager.ConnectionListener listener = this;
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								fitController.removeListener(listener);
								connectionListener = null;
							}
						});
					}
					else {
						DialogHelper.showDialog(context.getString(R.string.dialog_google_fit_disabled_title),
								context.getString(R.string.dialog_google_fit_disabled_message), null, 
								context.getString(android.R.string.cancel), 
								context.getString(R.string.alert_allow),
								new DialogHelper.DialogCallback() {
									@Override
									public void onConfirm() {
										GoogleFitManager.resolveConnectionFailure(result, 1);
									}
								});
					}
				}
				
				@Override
				public void onConnected() {
					RemoteLogger.logDebug(TAG, "onConnected.");
					super.onConnected();
					final GoogleFitManager.ConnectionListener listener = this;
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							fitController.removeListener(listener);
							connectionListener = null;
						}
					});
					// Sessions are pushed right away, while the listener removal runs later on the
					// main thread.
					pushSessions(activityRequests, sleepRequests);
				}
				
				@Override
				public void onDisconnected() {
					super.onDisconnected();
				}
			};
			fitController.addListener(connectionListener);
			// If a connection attempt is already in progress, the new listener waits for that
			// attempt's outcome instead of starting another.
			if (!fitController.isClientConnecting(1)) {
				fitController.connectClient(1);
			}
		}
		else {
			pushSessions(activityRequests, sleepRequests);
		}
	}
	
	public final void pushSessions(List<ActivitySessionRequest> activityRequests, List<SleepSessionRequest> sleepRequests) {
		for (ActivitySessionRequest activityRequest : activityRequests) {
			GoogleFitManager.getInstance(context).insertActivitySessions(activityRequest);
		}
		for (SleepSessionRequest sleepRequest : sleepRequests) {
			GoogleFitManager.getInstance(context).insertSleepSessions(sleepRequest);
		}
	}
}
