/*
 * Saves an edited sleep session and then refreshes the affected day from the server.
 * uploadToServer takes one of three paths. If a queued, not yet uploaded request for the date
 * holds a session with the same real start time, the edited session replaces it there and the
 * whole request is uploaded. If the original has no server id, the sleep day is fetched to find
 * the id by timestamp, and then the edit is sent. Otherwise the edit is sent at once. Each
 * successful path ends in startPullDataFromServer, whose three parallel fetches share a countdown;
 * the last one to finish saves the results and posts one SaveSleepSessionEvent.
 */
package com.obladex.prometheus.domain.savesession;

import com.android.volley.VolleyError;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.fitness.BatchInsertSleepRequest;
import com.obladex.prometheus.api.request.fitness.SleepDayRequest;
import com.obladex.prometheus.api.request.fitness.SleepSessionRequest;
import com.obladex.prometheus.api.request.fitness.SummaryRequest;
import com.obladex.prometheus.api.request.fitness.TimelineDayRequest;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.database.QueryManager;
import com.obladex.prometheus.database.SleepDayQueryManager;
import com.obladex.prometheus.domain.JobExecutor;
import com.obladex.prometheus.model.DailySummary;
import com.obladex.prometheus.model.SleepDay;
import com.obladex.prometheus.model.SleepSession;
import com.obladex.prometheus.model.TimelineDay;
import com.obladex.prometheus.service.SyncDataUploader;
import com.squareup.otto.Bus;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SaveSleepSessionUseCaseImpl implements SaveSessionUseCase {
    private static final String TAG = "SaveSleepSessionUseCaseImpl";
    /**
     * The three pulls are the sleep day, the daily summary and the timeline day; the countdown
     * must match the number of requests that startPullDataFromServer fires.
     */
    private static final int COUNT_OF_PULL_TASKS = 3;
    private final Bus mUiBus;
    private final JobExecutor mThreadExecutor;
    /**
     * The original session identifies the record by its date, real start time, timestamp and
     * server id; the changed session is what gets sent.
     */
    private SleepSession mOriginalSession, mChangedSession;
    /**
     * Set only on the queued-request path; its timestamp is used to delete that queued request
     * once the upload succeeds.
     */
    private com.obladex.prometheus.model.SleepSessionRequest mUploadRequest;
    private String mDate;
    private AtomicInteger mPullDataStatus;
    private boolean mPullingFailed;
    private SleepDay mPulledSleepDay;
    private TimelineDay mPulledTimelineDay;
    private DailySummary mPulledDailySummary;

    public SaveSleepSessionUseCaseImpl(Bus uiBus, SleepSession originalSession,
                                       SleepSession changedSession) {
        mUiBus = uiBus;
        mThreadExecutor = JobExecutor.getDefault();

        mOriginalSession = originalSession;
        mChangedSession = changedSession;
        // The date comes from the original session's sleep day and is used as a single-day range
        // for every server query.
        mDate = mOriginalSession.getSleepDay().getDate();
    }

    /**
     * checkChanged only computes a result and is not consulted by uploadToServer. With integer
     * times, start 3540 and 3599 both give minute 59 and count as unchanged, while 3599 and 3600
     * give 59 and 60 and count as changed.
     */
    @Override
    public boolean checkChanged() {
        // Compare at minute precision
        return mOriginalSession.getEditingStartTime() / 60 != mChangedSession.getEditingStartTime() / 60
                || mOriginalSession.getEditingEndTime() / 60 != mChangedSession.getEditingEndTime() / 60;
    }

    /**
     * This reduces to end minus start greater than 60: a span of exactly 60 gives 60 + 60 = 120,
     * which is false, and a span of 61 gives 121, which is true. Only the changed session is
     * checked.
     */
    @Override
    public boolean checkDuration() {
        return mChangedSession.getEditingEndTime() - mChangedSession.getEditingStartTime()
                + 60
                > 120;
    }

    @Override
    public void uploadToServer() {
        // Queued requests are looked up by the original date; a null result skips straight to the
        // server paths.
        List<com.obladex.prometheus.model.SleepSessionRequest> requests = SleepDayQueryManager.getInstance().findSleepSessionRequestsByDate(mOriginalSession.getSleepDay().getDate());
        if(null != requests) {
            for (com.obladex.prometheus.model.SleepSessionRequest request : requests) {
                for (SleepSession session : request.getSleepSessions()) {
                    // Queued sessions are matched by real start time, because they have no server
                    // id yet.
                    if (mOriginalSession.getRealStartTime() == session.getRealStartTime()) {
                        MLog.i(TAG, "Sleep session never uploaded, we update local request and upload it..");
                        mUploadRequest = request;
                        // Changing the list inside the for-each is fine only because the method
                        // returns right after, before the iterator advances again.
                        request.getSleepSessions().remove(session);
                        request.getSleepSessions().add(mChangedSession);
                        // The JSON is rebuilt after the list changes, so the upload carries the
                        // edited session instead of the old one.
                        request.buildJson();
                        SyncDataUploader.getInstance().uploadSleepSessions(request, mUploadSleepDayListener);
                        return;
                    }
                }
            }
        }

        // A null server id means the session has never been fetched from the server, so its id
        // must be looked up before it can be edited.
        if(mOriginalSession.getServerId()==null){
            MLog.i(TAG, "Sleep session server id is null, that means we have not download it from server before, we download it first.");
            APIClient.FitnessApi.batchGetSleepDay(mDate, mDate, mGetServerIdListener);
        }else{
            APIClient.FitnessApi.editSleepSession(mChangedSession, mEditSleepSessionListener);
        }
    }

    @Override
    public void execute() {
        mThreadExecutor.execute(this);
    }

    @Override
    public void run() {
        this.uploadToServer();
    }

    // Uploads a local sleep session request that was never uploaded before
    private RequestListener<BatchInsertSleepRequest> mUploadSleepDayListener = new RequestListener<BatchInsertSleepRequest>() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            mUiBus.post(new SaveSleepSessionEvent(false, SaveSleepSessionEvent.ERROR_TYPE_NETWORK_ERROR));
        }

        @Override
        public void onResponse(BatchInsertSleepRequest request) {
            // The queued request is deleted only after the server accepts it; on an error it stays
            // queued locally.
            SleepDayQueryManager.getInstance().deleteSleepSessionRequest(mUploadRequest.timestamp);
            startPullDataFromServer();
        }
    };

    private RequestListener<SleepDayRequest> mGetServerIdListener = new RequestListener<SleepDayRequest>() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            mUiBus.post(new SaveSleepSessionEvent(false, SaveSleepSessionEvent.ERROR_TYPE_NETWORK_ERROR));
        }

        @Override
        public void onResponse(SleepDayRequest request) {
            // Only the first returned day is searched, and a session matches by timestamp; no day,
            // no sessions or no match leaves id null.
            String id = null;
            List<SleepDay> days = request.sleepDays;
            if (null != days && days.size() > 0) {
                SleepDay day = days.get(0);
                if(null != day.getSessions() && day.getSessions().size() > 0) {
                    long timestamp = mOriginalSession.getTimestamp();
                    for (SleepSession session : day.getSessions()) {
                        if (session.getTimestamp() == timestamp) {
                            id = session.getServerId();
                            break;
                        }
                    }
                }
            }

            if(null == id){
                MLog.e(TAG, "This sleep session is not found on server!");
                mUiBus.post(new SaveSleepSessionEvent(false, SaveSleepSessionEvent.ERROR_TYPE_NOT_FOUND_ON_SERVER));
            }else{
                MLog.i(TAG, "Sleep session server id "+id+" got, we start upload changing.");
                // The found id is set on the changed session so that editSleepSession targets the
                // existing server record.
                mChangedSession.setServerId(id);
                APIClient.FitnessApi.editSleepSession(mChangedSession, mEditSleepSessionListener);
            }
        }
    };

    /**
     * Both edit paths, direct and after the id lookup, share this listener, so both end in the
     * same three-part pull.
     */
    RequestListener<SleepSessionRequest> mEditSleepSessionListener = new RequestListener<SleepSessionRequest>() {
        @Override
        public void onErrorResponse(VolleyError error) {
            mUiBus.post(new SaveSleepSessionEvent(false, SaveSleepSessionEvent.ERROR_TYPE_NETWORK_ERROR));
        }

        @Override
        public void onResponse(SleepSessionRequest request) {
            startPullDataFromServer();
        }
    };


    /**
     * The countdown must exist before any request fires, because any callback may decrement it.
     * The order of the three calls does not affect the result.
     */
    private void startPullDataFromServer() {
        mPullDataStatus = new AtomicInteger(COUNT_OF_PULL_TASKS);
        pullSleepDayFromRemote();
        pullDailySummaryFromRemote();
        pullTimelineDayFromRemote();
    }

    /**
     * Each of the three listeners calls this exactly once, whether it succeeds or fails, and the
     * caller that reaches zero does the final work. For example, a failed timeline fetch followed
     * by two successes posts one network-error event and saves nothing. mPullingFailed is never
     * reset.
     */
    private void updatePullDataStatus(boolean isSuccess) {
        if(!isSuccess) {
            mPullingFailed = true;
        }
        if(0 == mPullDataStatus.decrementAndGet()){
            if(!mPullingFailed){
                // Items the server did not return stay null; they are skipped locally but still
                // passed in the event.
                if(null != mPulledSleepDay) {
                    SleepDayQueryManager.getInstance().updateSleepDay(mPulledSleepDay);
                }
                if(null != mPulledTimelineDay) {
                    QueryManager.getInstance().saveTimelineDayToLocal(mPulledTimelineDay);
                }
                if(null != mPulledDailySummary) {
                    QueryManager.getInstance().updateDailySummary(mPulledDailySummary);
                }
                mUiBus.post(new SaveSleepSessionEvent(true, 0, mOriginalSession, mPulledSleepDay, mPulledTimelineDay, mPulledDailySummary));
            }else{
                mUiBus.post(new SaveSleepSessionEvent(false, SaveSleepSessionEvent.ERROR_TYPE_NETWORK_ERROR));
            }
        }
    }

    private void pullSleepDayFromRemote() {
        APIClient.FitnessApi.batchGetSleepDay(mDate, mDate, mPullSleepDayListener);
    }

    private RequestListener<SleepDayRequest> mPullSleepDayListener = new RequestListener<SleepDayRequest>() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            updatePullDataStatus(false);
        }

        @Override
        public void onResponse(SleepDayRequest request) {
            // Only the first entry is kept; an empty list leaves mPulledSleepDay unchanged.
            if (request.sleepDays.size() > 0) {
                mPulledSleepDay = request.sleepDays.get(0);
            }
            updatePullDataStatus(true);
        }
    };

    private void pullTimelineDayFromRemote() {
        APIClient.FitnessApi.batchGetTimelineDay(mDate, mDate, mPullTimelineDayListener);
    }

    private RequestListener<TimelineDayRequest> mPullTimelineDayListener = new RequestListener<TimelineDayRequest>() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            updatePullDataStatus(false);
        }

        @Override
        public void onResponse(TimelineDayRequest request) {
            // Same rule as the sleep day: take the first entry, or leave the field unchanged when
            // the list is empty.
            if (request.timelineDay.size() > 0) {
                mPulledTimelineDay = request.timelineDay.get(0);
            }
            updatePullDataStatus(true);
        }
    };


    private void pullDailySummaryFromRemote() {
        APIClient.FitnessApi.batchGetDailySummary(mDate, mDate, mPullDailySummaryListener);
    }

    private RequestListener<SummaryRequest> mPullDailySummaryListener = new RequestListener<SummaryRequest>() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            updatePullDataStatus(false);
        }

        @Override
        public void onResponse(SummaryRequest request) {
            // A missing summary leaves mPulledDailySummary null, which then skips the local
            // update.
            if (request.dailySummaryList.size() > 0) {
                mPulledDailySummary = request.dailySummaryList.get(0);
            }
            updatePullDataStatus(true);
        }
    };
}
