/*
 * Uploads locally stored activity, sleep and graph session requests to the server one at a time,
 * and deletes each stored request once the server accepts it. Each no-argument upload method
 * fetches pending requests from its query manager and wraps them in a task that copies them into a
 * queue. That task's listener sends the queue head, and on success deletes it and sends the next.
 * The shared lock and the isUploading checks stop a second task of the same kind from starting
 * while the first one's queue is non-empty. An error with any code other than the drop code
 * empties the queue, which ends that run.
 */
package com.obladex.prometheus.service;

import android.support.annotation.NonNull;

import com.android.volley.VolleyError;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.core.ShineRequestError;
import com.obladex.prometheus.api.request.ActivityDayRequest;
import com.obladex.prometheus.api.request.GraphDayRequest;
import com.obladex.prometheus.api.request.SleepDayRequest;
import com.obladex.prometheus.common.utils.CollectionUtils;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.database.ActivityDayQueryManager;
import com.obladex.prometheus.database.GraphDayQueryManager;
import com.obladex.prometheus.database.QueryManager;
import com.obladex.prometheus.database.SleepDayQueryManager;
import com.obladex.prometheus.model.ActivitySessionRequest;
import com.obladex.prometheus.model.DayRange;
import com.obladex.prometheus.model.GraphSessionRequest;
import com.obladex.prometheus.model.Settings;
import com.obladex.prometheus.model.SleepDay;
import com.obladex.prometheus.model.SleepSession;
import com.obladex.prometheus.model.SleepSessionRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class HomeDataUploader {
    private static final String TAG = HomeDataUploader.class.getSimpleName();
    /**
     * Created lazily; getDefault is synchronized so that concurrent first calls still create only
     * one instance.
     */
    private static HomeDataUploader sDefaultInstance = null;
    private SerialUploadTask<ActivitySessionRequest, ActivityDayRequest> mUploadActivitiesTask;
    private SerialUploadTask<SleepSessionRequest, SleepDayRequest> mUploadSleepsTask;
    private SerialUploadTask<GraphSessionRequest, GraphDayRequest> mUploadGraphsTask;

    /**
     * Held only by the three no-argument upload methods. The single-request overloads and the
     * isUploading checks do not take it.
     */
    private Object lock = new Object();

    private HomeDataUploader() {
    }

    public static synchronized HomeDataUploader getDefault() {
        if (sDefaultInstance == null) {
            sDefaultInstance = new HomeDataUploader();
        }
        return sDefaultInstance;
    }

    public void uploadActivitySessions(final ActivitySessionRequest request,
            final RequestListener<ActivityDayRequest> listener) {
        // Sends one request directly with the caller's listener, bypassing the queue. While a
        // queued activity run is still pending, the caller gets onErrorResponse with a null error
        // instead, and nothing is sent.
        if (isUploadingActivitySessions()) {
            listener.onErrorResponse(null);
            return;
        }
        APIClient.StoryAPI.batchInsertActivityDay(request, listener);
    }

    public void uploadActivitySessions() {
        // The pending check and the task start run under one lock, so two callers cannot both find
        // no task and each start one.
        synchronized (lock) {
            MLog.d(TAG, "upload activity sessions");
            if (isUploadingActivitySessions()) {
                MLog.w(TAG, "Uploading activity sessions, do not request twice.");
                return;
            }
            List<ActivitySessionRequest> requestList = mActivityDayQueryManager.findNeedUploadActivitySessionRequests();
            // An empty result creates no task, and any earlier finished task stays referenced.
            if (CollectionUtils.isEmpty(requestList)) {
                MLog.d(TAG, "no activity session request found");
                return;
            }
            mUploadActivitiesTask = new UploadActivitiesTask(requestList);
            mUploadActivitiesTask.startUpload();
        }
    }

    public boolean isUploadingActivitySessions() {
        // A task counts as uploading while its queue holds anything, including the request
        // awaiting a reply, because the head is removed only after that reply arrives.
        return mUploadActivitiesTask != null && mUploadActivitiesTask.hasPendingRequest();
    }

    public void uploadSleepSessions(final SleepSessionRequest request,
            final RequestListener<SleepDayRequest> listener) {
        // Same direct path as the activity overload: it is refused with a null error while a
        // queued sleep run is pending.
        if (isUploadingSleepSessions()) {
            listener.onErrorResponse(null);
            return;
        }
        APIClient.StoryAPI.batchInsertSleepDay(request, listener);
    }

    public void uploadSleepSessions() {
        synchronized (lock) {
            MLog.d(TAG, "upload sleep session");
            if (isUploadingSleepSessions()) {
                MLog.w(TAG, "Uploading sleep sessions, do not request twice.");
                return;
            }
            List<SleepSessionRequest> requestList = mSleepDayQueryManager.findNeedUploadSleepSessionRequests();
            if (CollectionUtils.isEmpty(requestList)) {
                MLog.d(TAG, "no sleep session request found");
                return;
            }
            mUploadSleepsTask = new UploadSleepsTask(requestList);
            mUploadSleepsTask.startUpload();
        }
    }

    public boolean isUploadingSleepSessions() {
        return mUploadSleepsTask != null && mUploadSleepsTask.hasPendingRequest();
    }

    public void uploadGraphSessions() {
        synchronized (lock) {
            MLog.d(TAG, "upload graph session");
            if (isUploadingGraphSessions()) {
                MLog.w(TAG, "Uploading graph sessions, do not request twice.");
                return;
            }
            // Unlike the other two kinds, graph requests are all fetched, not filtered by a
            // need-upload query.
            List<GraphSessionRequest> requestList = mGraphDayQueryManager.findAllGraphSessionRequests();
            if (CollectionUtils.isEmpty(requestList)) {
                MLog.d(TAG, "no graph sessions found");
                return;
            }
            mUploadGraphsTask = new UploadGraphsTask(requestList);
            mUploadGraphsTask.startUpload();
        }
    }

    public boolean isUploadingGraphSessions() {
        return mUploadGraphsTask != null && mUploadGraphsTask.hasPendingRequest();
    }

    /**
     * Builds or updates the sleep day for the request's day. A stored day is reused; otherwise a
     * new one gets the date, the latest sleep goal and an empty session list. The sessions'
     * durations are summed and replace the day's totals, and the sessions are then appended to its
     * list. Example: two sessions with awake durations of 300 and 600 set the awake total to 900,
     * whatever the day held before.
     */
    private SleepDay calculateSleepDay(SleepSessionRequest request) {
        MLog.d(TAG, "calculateSleepDay");
        DayRange dayRange = request.dayRange;
        Settings latestSettingsChange = SettingsService.getInstance().getLastSettings();
        SleepDay sleepDay = mSleepDayQueryManager.findSleepDayByDate(dayRange.day);

        if (sleepDay == null) {
            sleepDay = new SleepDay();
            sleepDay.setDate(dayRange.day);
            sleepDay.setGoal(latestSettingsChange.getSleepGoal());
            sleepDay.setSessions(new ArrayList<>());
        }

        sleepDay.setTimezoneOffset(dayRange.timezoneOffset);
        sleepDay.setAutosleepState(latestSettingsChange.isAutoSleepState());
        List<SleepSession> currentSessions = sleepDay.getSessions();
        int awakePend = 0, lightSleepPend = 0, deepSleepPend = 0, sleepPend = 0;
        for (SleepSession session : request.sessions) {
            // Every session is stamped with the request's sync start time before it is added.
            session.setSyncStartTime(request.syncStartTime);
            awakePend += session.getAwakeDuration();
            lightSleepPend += session.getLightSleepDuration();
            deepSleepPend += session.getDeepSleepSecs();
            sleepPend += session.getSleepDuration();
        }
        sleepDay.setAwakeDuration(awakePend);
        sleepDay.setLightSleepDuration(lightSleepPend);
        sleepDay.setDeepSleepDuration(deepSleepPend);
        sleepDay.setSleepDuration(sleepPend);
        currentSessions.addAll(request.sessions);
        return sleepDay;
    }

    private ActivityDayQueryManager mActivityDayQueryManager = ActivityDayQueryManager.getInstance();
    private SleepDayQueryManager mSleepDayQueryManager = SleepDayQueryManager.getInstance();
    private GraphDayQueryManager mGraphDayQueryManager = GraphDayQueryManager.getInstance();
    private QueryManager mQueryManager = QueryManager.getInstance();

    /**
     * Drives one serial run over a shared queue. The listener itself is passed to each API call,
     * so every reply re-enters here and triggers the next step.
     */
    private abstract class SerialUploadListener<Request, ResponseModel> implements RequestListener<ResponseModel> {

        private Queue<Request> mRequestQueue;

        SerialUploadListener(@NonNull Queue<Request> requestQueue) {
            mRequestQueue = requestQueue;
        }

        @Override
        public final void onErrorResponse(VolleyError error) {
            // The error is read as a ShineRequestError. Code 1101, which is logged as invalid
            // params, drops that request and continues. Any other code, or a missing error
            // message, clears the queue so the run stops and the remaining requests are not
            // deleted here.
            ShineRequestError shineRequestError = (ShineRequestError) error;
            if (shineRequestError.errorMessage != null) {
                switch (shineRequestError.errorMessage.getCode()) {
                    case 1101:
                        MLog.i(TAG, "onErrorResponse: Invalid params, just drop the request.");
                        deleteCurrentRequestAndUploadNext();
                        break;
                    default:
                        mRequestQueue.clear();
                        break;
                }
            } else {
                mRequestQueue.clear();
            }
        }

        @Override
        public final void onResponse(ResponseModel request) {
            // The response body is ignored; any reply that arrives here counts as success.
            deleteCurrentRequestAndUploadNext();
        }

        private void deleteCurrentRequestAndUploadNext() {
            // The head is removed only now, after its reply, which keeps hasPendingRequest true
            // for the whole time that request is in flight.
            Request currentRequest = mRequestQueue.poll();
            deleteRequest(currentRequest);
            uploadNext();
        }

        void uploadNext() {
            // Sends the head without removing it. With an empty queue this does nothing, which
            // ends the run.
            if (hasNext()) {
                Request requestToUpload = getNext();
                uploadRequest(requestToUpload);
            }
        }

        boolean hasNext() {
            return !mRequestQueue.isEmpty();
        }

        Request getNext() {
            // element throws on an empty queue, so this is called only after hasNext returns true.
            return mRequestQueue.element();
        }

        abstract void deleteRequest(Request currentRequest);

        abstract void uploadRequest(Request requestToUpload);
    }

    private class SleepListener extends SerialUploadListener<SleepSessionRequest, SleepDayRequest> {

        SleepListener(@NonNull Queue<SleepSessionRequest> sleepSessionRequests) {
            super(sleepSessionRequests);
        }

        @Override
        void deleteRequest(SleepSessionRequest currentRequest) {
            // Stored requests are deleted by their timestamp.
            mSleepDayQueryManager.deleteSleepSessionRequest(currentRequest.timestamp);
        }

        @Override
        void uploadRequest(SleepSessionRequest requestToUpload) {
            // Passing this listener makes the reply continue the same run.
            APIClient.StoryAPI.batchInsertSleepDay(requestToUpload, this);
        }
    }

    private class UploadSleepsTask extends SerialUploadTask<SleepSessionRequest, SleepDayRequest> {

        UploadSleepsTask(@NonNull List<SleepSessionRequest> sleepSessionRequests) {
            super(sleepSessionRequests);
        }

        @Override
        SerialUploadListener<SleepSessionRequest, SleepDayRequest> createSerialUploadListener(
                Queue<SleepSessionRequest> sleepSessionRequests) {
            return new SleepListener(sleepSessionRequests);
        }
    }

    private class UploadActivityListener extends SerialUploadListener<ActivitySessionRequest, ActivityDayRequest> {

        UploadActivityListener(@NonNull Queue<ActivitySessionRequest> activitySessionRequests) {
            super(activitySessionRequests);
        }

        @Override
        void deleteRequest(ActivitySessionRequest currentRequest) {
            mActivityDayQueryManager.deleteActivitySessionRequest(currentRequest.timestamp);
        }

        @Override
        void uploadRequest(ActivitySessionRequest requestToUpload) {
            APIClient.StoryAPI.batchInsertActivityDay(requestToUpload, this);
        }
    }

    private class UploadActivitiesTask extends SerialUploadTask<ActivitySessionRequest, ActivityDayRequest> {

        UploadActivitiesTask(@NonNull List<ActivitySessionRequest> activitySessionRequests) {
            super(activitySessionRequests);
        }

        @Override
        SerialUploadListener<ActivitySessionRequest, ActivityDayRequest> createSerialUploadListener(
                Queue<ActivitySessionRequest> activitySessionRequests) {
            return new UploadActivityListener(activitySessionRequests);
        }
    }

    private class UploadGraphListener extends SerialUploadListener<GraphSessionRequest, GraphDayRequest> {

        UploadGraphListener(@NonNull Queue<GraphSessionRequest> graphSessionRequests) {
            super(graphSessionRequests);
        }

        @Override
        void deleteRequest(GraphSessionRequest currentRequest) {
            mGraphDayQueryManager.deleteGraphSessionRequest(currentRequest.timestamp);
        }

        @Override
        void uploadRequest(GraphSessionRequest requestToUpload) {
            APIClient.StoryAPI.batchInsertGraphDay(requestToUpload, this);
        }
    }

    private class UploadGraphsTask extends SerialUploadTask<GraphSessionRequest, GraphDayRequest> {

        UploadGraphsTask(@NonNull List<GraphSessionRequest> graphSessionRequests) {
            super(graphSessionRequests);
        }

        @Override
        SerialUploadListener<GraphSessionRequest, GraphDayRequest> createSerialUploadListener(
                Queue<GraphSessionRequest> graphSessionRequests) {
            return new UploadGraphListener(graphSessionRequests);
        }
    }

    /**
     * Owns the listener for one run. The constructor copies the list, in order, into a fresh
     * ConcurrentLinkedQueue that the listener then drains.
     */
    private abstract class SerialUploadTask<Request, ResponseModel> {

        private SerialUploadListener<Request, ResponseModel> mListener;

        SerialUploadTask(@NonNull List<Request> requestSessionRequests) {
            Queue<Request> requestQueue = new ConcurrentLinkedQueue<>();
            for (Request request : requestSessionRequests) {
                requestQueue.offer(request);
            }
            // Called from the superclass constructor, so an override runs before its own
            // subclass's fields are initialised.
            mListener = createSerialUploadListener(requestQueue);
        }

        abstract SerialUploadListener<Request, ResponseModel> createSerialUploadListener(Queue<Request> requestQueue);

        /**
         * Starts the chain by sending the first request; each later send is triggered by the
         * previous reply.
         */
        void startUpload() {
            mListener.uploadNext();
        }

        boolean hasPendingRequest() {
            return mListener.hasNext();
        }
    }
}
