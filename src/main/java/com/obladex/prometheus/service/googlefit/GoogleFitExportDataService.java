/*
 * Sends lists of activity and sleep session requests to Google Fit through GoogleFitManager, first
 * connecting client 1 if it is not already connected. getInstance lazily builds one process-wide
 * instance from the application context. If the client is not connected, startExporting registers
 * a connection callback and starts connecting, unless a connection is already under way, and the
 * export waits for onConnected. On a failure with no resolution the callback is simply removed. On
 * a failure that has a resolution, a system alert lets the user start that resolution.
 * mConnectionCallback holds the pending callback, and the callback clears it by a task posted to
 * the main thread.
 */
package com.obladex.prometheus.service.googlefit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.obladex.prometheus.R;
import com.obladex.prometheus.app.DialogDisplayer;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.model.ActivitySessionRequest;
import com.obladex.prometheus.model.SleepSessionRequest;
import com.obladex.prometheus.service.ExportDataService;

import java.util.List;

public class GoogleFitExportDataService implements ExportDataService {
    private static final String TAG = GoogleFitExportDataService.class.getSimpleName();
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private volatile static GoogleFitExportDataService sInstance;

    private Context mContext;
    private GoogleFitManager mGoogleFitManager;
    /**
     * Callback waiting for client 1 to connect; set back to null once a successful connection or
     * an unresolvable failure has unregistered it.
     */
    private GoogleFitManager.ClientConnectionCallback mConnectionCallback;
    /**
     * Bound to the main looper, so callback removal always runs on the main thread, whatever
     * thread the callback fires on.
     */
    private Handler mMainHandler;

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists.
     * The context of the first call is used, reduced to its application context so no Activity is
     * kept alive; later context arguments are ignored.
     */
    public static GoogleFitExportDataService getInstance(Context context) {
        if (sInstance == null) {
            synchronized (GoogleFitExportDataService.class) {
                if (sInstance == null) {
                    sInstance = new GoogleFitExportDataService(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    private GoogleFitExportDataService(Context context) {
        mContext = context;
        mGoogleFitManager = GoogleFitManager.getInstance(mContext);
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void startExporting(final List<ActivitySessionRequest> activitySessionRequestList,
                               final List<SleepSessionRequest> sleepSessionRequestList) {
        // The client argument 1 is used the same way in the connected check, the callback,
        // connect, connecting and resolution calls, so all of them refer to one client.
        if (!mGoogleFitManager.isClientConnected(1)) {
            mConnectionCallback =
                    new GoogleFitManager.ClientConnectionCallback(1) {
                        @Override
                        public void onConnected() {
                            MLog.i(TAG, "onConnected.");
                            super.onConnected();
                            final GoogleFitManager.ClientConnectionCallback callback = this;
                            // Unregistering is queued on the main thread rather than done inside
                            // the callback. doExport below runs right away and does not wait for
                            // that removal.
                            mMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mGoogleFitManager.unregisterClientConnectionCallback(callback);
                                    mConnectionCallback = null;
                                }
                            });
                            // Exports the lists captured from the startExporting call that
                            // registered this callback.
                            doExport(activitySessionRequestList, sleepSessionRequestList);
                        }

                        @Override
                        public void onAuthFailed() {
                            super.onAuthFailed();
                        }

                        @Override
                        public void onConnectionFailed(final ConnectionResult result) {
                            MLog.i(TAG, "onConnectionFailed. hasResolution?" + result.hasResolution());
                            // Without a resolution nothing can recover the connection, so the
                            // callback is dropped and these lists are never exported.
                            if (!result.hasResolution()) {
                                final GoogleFitManager.ClientConnectionCallback callback = this;
                                mMainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mGoogleFitManager.unregisterClientConnectionCallback(callback);
                                        mConnectionCallback = null;
                                    }
                                });
                            } else {
                                // The callback stays registered here, so a connection that
                                // succeeds after resolution still reaches onConnected and exports.
                                // Only the neutral-button handler is overridden; it asks
                                // GoogleFitManager to resolve the failure for client 1.
                                DialogDisplayer.displaySystemAlertDialog(mContext.getString(R.string.dialog_google_fit_disabled_title)
                                        , mContext.getString(R.string.dialog_google_fit_disabled_message)
                                        , null
                                        , mContext.getString(android.R.string.cancel)
                                        , mContext.getString(R.string.alert_allow)
                                        , new DialogDisplayer.OnButtonClickListener() {
                                            @Override
                                            public void onNeutralButtonClick() {
                                                GoogleFitManager.tryToResolveConnectionFailed(result, 1);
                                            }
                                        });
                            }
                        }
                    };
            // Registering before connectClient ensures the callback is in place before any
            // connection result can arrive.
            mGoogleFitManager.registerClientConnectionCallback(mConnectionCallback);
            // If a connection is already in progress, no second connect is started; the registered
            // callback waits for that attempt's result.
            if (!mGoogleFitManager.isClientConnecting(1)) {
                mGoogleFitManager.connectClient(1);
            }
        } else {
            // Already connected: exports immediately on the caller's thread.
            doExport(activitySessionRequestList, sleepSessionRequestList);
        }
    }

    /**
     * Issues one export call per request, all activity sessions before any sleep session. Empty
     * lists export nothing, and a null list throws NullPointerException in the for-each loop.
     */
    private void doExport(List<ActivitySessionRequest> activitySessionRequestList, List<SleepSessionRequest> sleepSessionRequestList) {
        for (ActivitySessionRequest activitySessionRequest : activitySessionRequestList) {
            GoogleFitManager.getInstance(mContext).exportActivitySession(activitySessionRequest);
        }
        for (SleepSessionRequest sleepSessionRequest : sleepSessionRequestList) {
            GoogleFitManager.getInstance(mContext).exportSleepSession(sleepSessionRequest);
        }
    }
}
