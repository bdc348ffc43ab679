/*
 * Uploads locally stored activity, sleep, graph, drive and sync-log records to the server, then
 * hands pending activity and sleep records to the Google Fit export, with all of this work running
 * on one background handler thread. Public start methods check the network and post a task to the
 * worker handler. Each internal step holds the shared lock while it reads pending records and
 * sends one API call per record. Success listeners use the returned sync timestamp to delete the
 * stored record, or to post a nested Runnable that deletes or flags it. Whether it is deleted or
 * flagged depends on whether both the cloud upload and the Google Fit export are done.
 */
package com.obladex.prometheus.service;

import android.os.Handler;
import android.os.HandlerThread;

import com.android.volley.VolleyError;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.device.CreateSyncLogRequest;
import com.obladex.prometheus.api.request.fitness.BatchInsertActivityRequest;
import com.obladex.prometheus.api.request.fitness.BatchInsertGraphRequest;
import com.obladex.prometheus.api.request.fitness.BatchInsertSleepRequest;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.common.utils.CollectionUtils;
import com.obladex.prometheus.common.utils.GmsUtils;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.database.ActivityDayQueryManager;
import com.obladex.prometheus.database.DataRequestQueryManager;
import com.obladex.prometheus.database.GraphDayQueryManager;
import com.obladex.prometheus.database.SleepDayQueryManager;
import com.obladex.prometheus.model.ActivitySession;
import com.obladex.prometheus.model.ActivitySessionRequest;
import com.obladex.prometheus.model.DataRequest;
import com.obladex.prometheus.model.DataRequestModel;
import com.obladex.prometheus.model.GraphSessionRequest;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.model.SleepSessionRequest;
import com.obladex.prometheus.model.SyncLog;
import com.obladex.prometheus.service.googlefit.GoogleFitExportDataService;
import com.obladex.prometheus.service.googlefit.GoogleFitManager;

import java.util.List;

public class SyncDataUploader {
    private static final String TAG = SyncDataUploader.class.getSimpleName();
    /**
     * Double-checked locking singleton; volatile makes the fully constructed instance visible to
     * threads that read it without entering the synchronized block.
     */
    private static volatile SyncDataUploader sInstance;
    /**
     * Taken by each internal upload and export step so that one step's database scan and API calls
     * finish before another step's begin.
     */
    private final Object lock = new Object();

    /**
     * Static so the static nested Runnables below can reach them; they are set only when the
     * singleton is constructed, so those Runnables need getInstance() to have run first.
     */
    private static ActivityDayQueryManager mActivityDayQueryManager;
    private static SleepDayQueryManager mSleepDayQueryManager;

    private GraphDayQueryManager mGraphDayQueryManager;
    /**
     * Handler on the background looper built in the constructor; scans and post-upload updates
     * posted here run one at a time, in posting order.
     */
    private Handler mWorkerHandler;

    /**
     * Starts the worker thread and hands its handler to GoogleFitManager before registering for
     * network changes, so a network callback that posts to mWorkerHandler finds it already set.
     */
    private SyncDataUploader() {
        mActivityDayQueryManager = ActivityDayQueryManager.getInstance();
        mSleepDayQueryManager = SleepDayQueryManager.getInstance();
        mGraphDayQueryManager = GraphDayQueryManager.getInstance();
        HandlerThread thread = new HandlerThread("sync_data_uploader");
        // The thread must be started before getLooper(), which waits until the looper is prepared
        // and returns null for a thread that is not alive.
        thread.start();
        mWorkerHandler = new Handler(thread.getLooper());
        GoogleFitManager.getInstance(PrometheusApplication.getContext()).setWorkHandler(mWorkerHandler);

        NetworkMonitor.getInstance().registerOnNetworkChangeListener(mNetworkChangeListener);

    }

    public static SyncDataUploader getInstance() {
        if (sInstance == null) {
            synchronized (SyncDataUploader.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // building an instance, each with its own worker thread and network listener.
                if (sInstance == null) {
                    sInstance = new SyncDataUploader();
                }
            }
        }
        return sInstance;
    }

    /**
     * Checks the network on the caller's thread and, when online, posts one task that runs the
     * five steps in order on the worker thread; when offline nothing is queued, so the work waits
     * for the next call or the network-available callback.
     */
    public void startUploadAllData() {
        MLog.i(TAG, "startUploadAllData");
        if (!PrometheusUtils.isNetworkAvailable()) {
            MLog.i(TAG, "Network not available, not upload this time.");
        } else {
            mWorkerHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Update runnables posted by the success listeners go onto this same handler
                    // queue, so they run only after all five steps of this task have returned.
                    uploadActivitySessionsInternal();
                    uploadSleepSessionsInternal();
                    uploadGraphSessionsInternal();
                    uploadDriveSessionInternal();
                    startExportingToGoogleFitIfNetworkAvailable();
                }
            });
        }
    }

    /**
     * Sends one activity request with the caller's listener; when batchInsertActivityDay returns
     * false, onErrorResponse is called at once with a null error, so the listener must accept
     * null.
     */
    public void uploadActivitySessions(ActivitySessionRequest request, RequestListener<BatchInsertActivityRequest> listener) {
        if (!APIClient.FitnessApi.batchInsertActivityDay(request, listener)) {
            listener.onErrorResponse(null);
        }
    }

    /**
     * Loads the activity requests the query manager reports as needing upload and sends each one
     * with the shared activity listener; an empty result only logs.
     */
    private void uploadActivitySessionsInternal() {
        synchronized (lock) {
            MLog.d(TAG, "upload activity sessions");
            List<ActivitySessionRequest> requestList = mActivityDayQueryManager.findNeedUploadActivitySessionRequests();
            if (CollectionUtils.isEmpty(requestList)) {
                MLog.d(TAG, "no activity session request found");
            } else {
                for (ActivitySessionRequest request : requestList) {
                    // do not care the inserting result
                    // successfully inserted request could be deleted in the callback
                    APIClient.FitnessApi.batchInsertActivityDay(request, mBatchInsertActivityRequestListener);
                }
            }
        }
    }


    /**
     * Same contract as uploadActivitySessions: a false return from batchInsertSleepDay becomes an
     * immediate onErrorResponse(null).
     */
    public void uploadSleepSessions(SleepSessionRequest request, RequestListener<BatchInsertSleepRequest> listener) {
        if (!APIClient.FitnessApi.batchInsertSleepDay(request, listener)) {
            listener.onErrorResponse(null);
        }
    }

    /**
     * Sleep counterpart of the activity step, using the needs-upload query and the shared sleep
     * listener.
     */
    private void uploadSleepSessionsInternal() {
        synchronized (lock) {
            MLog.d(TAG, "upload sleep session");
            List<SleepSessionRequest> requestList = mSleepDayQueryManager.findNeedUploadSleepSessionRequests();
            if (CollectionUtils.isEmpty(requestList)) {
                MLog.d(TAG, "no sleep session request found");
            } else {
                for (SleepSessionRequest request : requestList) {
                    // do not care the inserting result
                    // successfully inserted request could be deleted in the callback
                    APIClient.FitnessApi.batchInsertSleepDay(request, mBatchInsertSleepRequestListener);
                }
            }
        }
    }

    /**
     * Unlike the activity and sleep steps, this sends every stored graph request rather than a
     * filtered set; a graph record leaves storage only when its success listener deletes it by
     * timestamp, so a record that gets no success response is sent again on the next run.
     */
    private void uploadGraphSessionsInternal() {
        synchronized (lock) {
            MLog.d(TAG, "upload graph session");
            List<GraphSessionRequest> requestList = mGraphDayQueryManager.findAllGraphSessionRequests();
            if (CollectionUtils.isEmpty(requestList)) {
                MLog.d(TAG, "no graph sessions found");
            } else {
                for (GraphSessionRequest request : requestList) {
                    APIClient.FitnessApi.batchInsertGraphDay(request, mBatchInsertGraphRequestListener);
                }
            }
        }
    }

    /**
     * Sends every stored data request of type 5; the success listener deletes by timestamp with
     * the same type value, so the two must stay equal.
     */
    private void uploadDriveSessionInternal() {
        synchronized (lock) {
            MLog.d(TAG, "upload drive session");
            // data request type 5 holds drive sessions
            List<DataRequestModel> requestList = DataRequestQueryManager.getInstance()
                    .findAllDataRequests(5);
            if (CollectionUtils.isEmpty(requestList)) {
                MLog.d(TAG, "no drive sessions found");
            } else {
                for (DataRequestModel request : requestList) {
                    APIClient.FitnessApi.insertDriveSession(request, mUploadDriveSessionRequestListener);
                }
            }
        }
    }

    /**
     * Same network check and posting pattern as startUploadAllData, but it queues only the
     * sync-log upload.
     */
    public void startUploadSyncLogs() {
        MLog.i(TAG, "startUploadSyncLogs");
        if (!PrometheusUtils.isNetworkAvailable()) {
            MLog.i(TAG, "Network not available, not upload this time.");
        } else {
            mWorkerHandler.post(new Runnable() {
                @Override
                public void run() {
                    uploadSyncLogsInternal();
                }
            });
        }
    }

    /**
     * Pushes every locally stored SyncLog; a log is removed only when its success callback deletes
     * it by sync timestamp, and otherwise it stays for the next run.
     */
    private void uploadSyncLogsInternal() {
        synchronized (lock) {
            MLog.d(TAG, "upload sync logs");
            List<SyncLog> requestList = SyncLog.loadAllSyncLogs();
            if (CollectionUtils.isEmpty(requestList)) {
                MLog.d(TAG, "no sync log found");
            } else {
                for (SyncLog syncLog : requestList) {
                    APIClient.DeviceApi.pushSyncLog(syncLog, mCreateSyncLogRequestListener);
                }
            }
        }
    }

    /**
     * Runs on the worker thread as the last step of the full upload. It goes on only when the
     * current profile has Google Fit export on and Google Play services are available. It then
     * calls startExportToGoogleFit, which checks the network again and posts the export as a
     * further task instead of running it inline.
     */
    private void startExportingToGoogleFitIfNetworkAvailable() {
        Profile profile = ProfileService.getInstance().getCurrentProfile();
        if (profile.isExportToGoogleFitEnabled()) {
            boolean isGoogleFitSupported = GmsUtils.isGooglePlayServiceAvailable(PrometheusApplication.getContext());
            if (isGoogleFitSupported) {
                startExportToGoogleFit();
            } else {
                MLog.w(TAG, "Exporting enabled, but GMS not available.");
            }
        } else {
            MLog.w(TAG, "Exporting is not enabled, do not start exporting.");
        }
    }

    /**
     * Public entry point for the export; the export task is queued behind any task already waiting
     * on the worker handler.
     */
    public void startExportToGoogleFit() {
        MLog.i(TAG, "startExportToGoogleFit");
        if (!PrometheusUtils.isNetworkAvailable()) {
            MLog.i(TAG, "Network not available, not export this time.");
        } else {
            mWorkerHandler.post(new Runnable() {
                @Override
                public void run() {
                    exportSessionsInternal();
                }
            });
        }
    }

    /**
     * An empty list does not stop the call: both lists are passed to startExporting, and the empty
     * checks only log. The AfterExportToGoogleFit runnables below flag or delete each record once
     * it is exported.
     */
    private void exportSessionsInternal() {
        synchronized (lock) {
            MLog.d(TAG, "find activity and sleep sessions that need to export to google fit...");
            List<ActivitySessionRequest> activitySessionRequest = mActivityDayQueryManager.findGoogleFitActivitySessionRequests();
            if (CollectionUtils.isEmpty(activitySessionRequest)) {
                MLog.d(TAG, "no activity session request found");
            }
            List<SleepSessionRequest> sleepSessionRequests = mSleepDayQueryManager.findGoogleFitSleepSessionRequests();
            if (CollectionUtils.isEmpty(sleepSessionRequests)) {
                MLog.d(TAG, "no sleep session request found");
            }
            GoogleFitExportDataService.getInstance(PrometheusApplication.getContext()).startExporting(activitySessionRequest, sleepSessionRequests);
            MLog.d(TAG, "start export activity(step,calories,distance) and/or sleep data to google fit");
        }
    }

    /**
     * On success, posts an UpdateActivityRequestAfterUploadToServer keyed by the sync timestamp,
     * so the database change runs on the worker thread and not on the callback thread.
     * onErrorResponse does nothing, so the record stays stored.
     */
    private RequestListener<BatchInsertActivityRequest> mBatchInsertActivityRequestListener = new RequestListener<BatchInsertActivityRequest>() {
        @Override
        public void onResponse(BatchInsertActivityRequest request) {
            MLog.i(TAG, "Batch insert activity success: " + request.getSyncDataTimestamp());
            mWorkerHandler.post(new UpdateActivityRequestAfterUploadToServer(request.getSyncDataTimestamp()));
        }

        @Override
        public void onErrorResponse(VolleyError error) {

        }
    };

    /**
     * Sleep counterpart: success posts UpdateSleepRequestAfterUploadToServer to the worker thread;
     * an error leaves the record stored.
     */
    private RequestListener<BatchInsertSleepRequest> mBatchInsertSleepRequestListener = new RequestListener<BatchInsertSleepRequest>() {
        @Override
        public void onResponse(BatchInsertSleepRequest request) {
            MLog.i(TAG, "Batch insert sleep success: " + request.getSyncDataTimestamp());
            mWorkerHandler.post(new UpdateSleepRequestAfterUploadToServer(request.getSyncDataTimestamp()));
        }

        @Override
        public void onErrorResponse(VolleyError error) {

        }
    };

    /**
     * Deletes the graph record directly in the callback with no posted update step, since graph
     * records take no part in the Google Fit export step.
     */
    private RequestListener<BatchInsertGraphRequest> mBatchInsertGraphRequestListener = new RequestListener<BatchInsertGraphRequest>() {
        @Override
        public void onResponse(BatchInsertGraphRequest request) {
            MLog.i(TAG, "Batch insert graph success: " + request.getSyncDataTimestamp());
            mGraphDayQueryManager.deleteGraphSessionRequest(request.getSyncDataTimestamp());
        }

        @Override
        public void onErrorResponse(VolleyError error) {

        }
    };

    /**
     * Removes the local sync log whose timestamp came back; logs with no success response stay
     * stored.
     */
    private RequestListener<CreateSyncLogRequest> mCreateSyncLogRequestListener = new RequestListener<CreateSyncLogRequest>() {
        @Override
        public void onResponse(CreateSyncLogRequest request) {
            MLog.i(TAG, "Create sync log success: " + request.getSyncDataTimestamp());
            SyncLog.deleteFromLocal(request.getSyncDataTimestamp());
        }

        @Override
        public void onErrorResponse(VolleyError error) {

        }
    };

    /**
     * Deletes by timestamp using type 5, matching the type that uploadDriveSessionInternal
     * queried.
     */
    private RequestListener<DataRequest> mUploadDriveSessionRequestListener = new RequestListener<DataRequest>() {
        @Override
        public void onResponse(DataRequest request) {
            MLog.i(TAG, "Upload drive session success: " + request.getSyncDataTimestamp());
            DataRequestQueryManager.getInstance().deleteDataRequest(request.getSyncDataTimestamp(), 5);
        }

        @Override
        public void onErrorResponse(VolleyError error) {

        }
    };

    /**
     * When the network returns, queues a full upload and then the sync-log upload, each after its
     * own network check; losing the network does nothing.
     */
    private NetworkMonitor.OnNetworkChangeListener mNetworkChangeListener = new NetworkMonitor.OnNetworkChangeListener() {

        @Override
        public void onNetworkAvailable() {
            MLog.i(TAG, "onNetworkAvailable: start to upload all sync data.");
            startUploadAllData();
            startUploadSyncLogs();
        }

        @Override
        public void onNetworkUnavailable() {

        }
    };

    /**
     * Runs on the worker thread after the server accepts an activity batch, finding the record by
     * the same sync timestamp and doing nothing if it is gone. The record is deleted when no
     * Google Fit export is pending for it. Otherwise it is kept and flagged as uploaded, so
     * UpdateActivityRequestAfterExportToGoogleFit can delete it later.
     */
    public static class UpdateActivityRequestAfterUploadToServer implements Runnable {
        private int mRequestTimestamp;

        public UpdateActivityRequestAfterUploadToServer(int requestTimestamp) {
            mRequestTimestamp = requestTimestamp;
        }

        @Override
        public void run() {
            final ActivitySessionRequest request = mActivityDayQueryManager.findActivityRequest(mRequestTimestamp);
            if (request != null) {
                Profile profile = ProfileService.getInstance().getCurrentProfile();
                boolean isStandalone = profile.isStandaloneMode();
                // Any one of these ends the record: standalone mode, a record holding only a
                // single gap session, export turned off, or export already done. Example: export
                // on, not standalone, not yet exported, two sessions, so the record is flagged and
                // saved instead of deleted.
                if (isStandalone
                        || onlyHasOneGapSession(request)
                        || !profile.isExportToGoogleFitEnabled()
                        || request.isExportedToGoogleFit()) {
                    mActivityDayQueryManager.deleteActivitySessionRequest(mRequestTimestamp);
                } else {
                    request.setUploadedToCloud(true);
                    request.saveOrUpdate();
                }
            }
        }

        /**
         * True only when there is exactly one session and it is a gap. One gap gives count 1 and
         * size 1, so true. A gap plus one other session gives size 2, so false. An empty list
         * gives size 0, so false. getActivitySessions() must not return null, since the loop
         * iterates it directly.
         */
        private boolean onlyHasOneGapSession(ActivitySessionRequest request) {
            int gapSessionCount = 0;
            List<ActivitySession> sessions = request.getActivitySessions();
            for (ActivitySession session : sessions) {
                // activity type 1000 marks a gap session
                if (session.getActivityType() == 1000) {
                    gapSessionCount++;
                }
            }
            return sessions.size() == 1 && gapSessionCount == 1;
        }
    }

    /**
     * Same decision as the activity version, without the gap-session check.
     */
    public static class UpdateSleepRequestAfterUploadToServer implements Runnable {
        private int mRequestTimestamp;

        public UpdateSleepRequestAfterUploadToServer(int requestTimestamp) {
            mRequestTimestamp = requestTimestamp;
        }

        @Override
        public void run() {
            final SleepSessionRequest request = mSleepDayQueryManager.findSleepRequest(mRequestTimestamp);
            if (request != null) {
                Profile profile = ProfileService.getInstance().getCurrentProfile();
                boolean isStandalone = profile.isStandaloneMode();
                if (isStandalone
                        || !profile.isExportToGoogleFitEnabled()
                        || request.isExportedToGoogleFit()) {
                    mSleepDayQueryManager.deleteSleepSessionRequest(mRequestTimestamp);
                } else {
                    request.setUploadedToCloud(true);
                    request.saveOrUpdate();
                }
            }
        }

    }

    /**
     * Counterpart that runs after a Google Fit export. If the cloud upload already flagged the
     * record, it is deleted. Otherwise it is flagged as exported, so
     * UpdateActivityRequestAfterUploadToServer deletes it once the upload succeeds. Whichever of
     * the two finishes second removes the record.
     */
    public static class UpdateActivityRequestAfterExportToGoogleFit implements Runnable {

        private int mRequestTimestamp;

        public UpdateActivityRequestAfterExportToGoogleFit(int requestTimestamp) {
            mRequestTimestamp = requestTimestamp;
        }

        @Override
        public void run() {
            final ActivitySessionRequest request = mActivityDayQueryManager.findActivityRequest(mRequestTimestamp);
            if (request != null) {
                if (request.isUploadedToCloud()) {
                    MLog.i(TAG, "request already upload to cloud, delete it directly, request timestamp: " + request.getTimestamp());
                    ActivityDayQueryManager.getInstance().deleteActivitySessionRequest(request.getTimestamp());
                } else {
                    MLog.i(TAG, "request haven't upload to cloud, only update request state, request timestamp: " + request.getTimestamp());
                    request.setExportedToGoogleFit(true);
                    request.saveOrUpdate();
                }
            }
        }
    }

    /**
     * Sleep counterpart of the export update: deletes a record already flagged as uploaded, and
     * otherwise flags it as exported and saves it.
     */
    public static class UpdateSleepRequestAfterExportToGoogleFit implements Runnable {

        private int mRequestTimestamp;

        public UpdateSleepRequestAfterExportToGoogleFit(int requestTimestamp) {
            mRequestTimestamp = requestTimestamp;
        }

        @Override
        public void run() {
            final SleepSessionRequest request = mSleepDayQueryManager.findSleepRequest(mRequestTimestamp);

            if (request != null) {
                if (request.isUploadedToCloud()) {
                    MLog.i(TAG, "request already upload to cloud, delete it directly, request timestamp: " + request.getTimestamp());
                    SleepDayQueryManager.getInstance().deleteSleepSessionRequest(request.getTimestamp());
                } else {
                    MLog.i(TAG, "request haven't upload to cloud, only update request state, request timestamp: " + request.getTimestamp());
                    request.setExportedToGoogleFit(true);
                    request.saveOrUpdate();
                }
            }
        }
    }
}
