/*
 * Deletes a sleep session remotely and then refreshes that date's sleep day, timeline day and
 * daily summary from the server. deleteFromRemote() picks one of three routes. A session still
 * waiting in a local upload request is dropped from that request and the rest is uploaded. A
 * session without a server id is first looked up on the server. Any other session is deleted by
 * its id. Each successful route calls startPullDataFromServer(), whose three requests count down a
 * shared AtomicInteger; the last one to finish saves the results and posts one
 * DeleteSleepSessionEvent to the UI bus.
 */
package com.obladex.prometheus.domain.deletesession;

import com.android.volley.VolleyError;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.core.ShineRequestError;
import com.obladex.prometheus.api.request.fitness.BatchInsertSleepRequest;
import com.obladex.prometheus.api.request.fitness.SleepDayRequest;
import com.obladex.prometheus.api.request.fitness.SleepSessionRequest;
import com.obladex.prometheus.api.request.fitness.SummaryRequest;
import com.obladex.prometheus.api.request.fitness.TimelineDayRequest;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.database.QueryManager;
import com.obladex.prometheus.database.SleepDayQueryManager;
import com.obladex.prometheus.model.BaseSession;
import com.obladex.prometheus.model.DailySummary;
import com.obladex.prometheus.model.SleepDay;
import com.obladex.prometheus.model.SleepSession;
import com.obladex.prometheus.model.TimelineDay;
import com.obladex.prometheus.service.SyncDataUploader;
import com.squareup.otto.Bus;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DeleteSleepSessionUseCaseImpl extends AbstractDeleteSessionUseCase {
    private static final String TAG = "DeleteSleepSessionUseCaseImpl";
    /**
     * Must equal the number of pull requests started in startPullDataFromServer(); otherwise the
     * final step runs too early or never runs.
     */
    private static final int COUNT_OF_PULL_TASKS = 3;
    /**
     * A single date, used as both the start and the end of every range request.
     */
    private String mDate;
    /**
     * Set by any failed pull, and read only once the counter reaches zero.
     */
    private boolean mPullingFailed;
    /**
     * These three fields hold the first item of each pull response. They stay null when the server
     * returned an empty list.
     */
    private SleepDay mPulledSleepDay;
    private TimelineDay mPulledTimelineDay;
    private DailySummary mPulledDailySummary;
    /**
     * Counts the pull requests still outstanding; it is recreated at the start of each pull round.
     */
    private AtomicInteger mPullDataStatus;
    /**
     * The pending upload request that contained the session, kept so its stored copy can be
     * removed by timestamp after the reduced upload succeeds.
     */
    private com.obladex.prometheus.model.SleepSessionRequest mUploadRequest;
    
    public DeleteSleepSessionUseCaseImpl(Bus uiBus, BaseSession session) {
        super(uiBus, session);
        // The cast means the session must be a SleepSession with its sleep day set.
        mDate = ((SleepSession) mOriginalSession).getSleepDay().getDate();
    }

    @Override
    public void deleteFromRemote() {
        /** Find if the sleep session has been generated but not uploaded yet. */
        SleepSession originalSession = (SleepSession)mOriginalSession;
        // Pending upload requests are checked first because a session that was generated but never
        // uploaded has no server copy. Deleting it means uploading its request without it.
        List<com.obladex.prometheus.model.SleepSessionRequest> sleepSessionRequests = 
                SleepDayQueryManager.getInstance().findSleepSessionRequestsByDate(originalSession.getSleepDay().getDate());
        if (sleepSessionRequests != null) {
            for (com.obladex.prometheus.model.SleepSessionRequest request : sleepSessionRequests) {
                for (SleepSession session : request.getSleepSessions()) {
                    // Matches on real start time, and the first match wins.
                    if (originalSession.getRealStartTime() == session.getRealStartTime()) {
                        MLog.i(TAG, "Sleep session never uploaded, we remove this session from local request and execute the request..");
                        mUploadRequest = request;
                        request.getSleepSessions().remove(session);
                        request.buildJson();
                        SyncDataUploader.getInstance().uploadSleepSessions(request, mUploadSleepDayListener);
                        // Returning right after the removal ends both loops, so iteration never
                        // continues over the changed list.
                        return;
                    }
                }
            }
        }
        
        // Without a server id, the day is fetched first and mGetServerIdListener looks up the id
        // before deleting.
        if (mOriginalSession.getServerId() == null) {
            MLog.i(TAG, "Sleep session server id is null, that means we have not download it from server before, we download it first.");
            APIClient.FitnessApi.batchGetSleepDay(mDate, mDate, mGetServerIdListener);
        } else {
            APIClient.FitnessApi.deleteSleepSession(mOriginalSession.getServerId(), mDeleteSleepSessionListener);
        }
    }
    
    private void startPullDataFromServer() {
        // Example: the counter starts at 3, and three responses take it to 2, 1 and 0. Only the
        // response that reaches 0 runs the final step, whatever order the responses arrive in.
        mPullDataStatus = new AtomicInteger(COUNT_OF_PULL_TASKS);
        pullSleepDayFromRemote();
        pullDailySummaryFromRemote();
        pullTimelineDayFromRemote();
    }
    
    private void updatePullDataStatus(boolean isSuccess) {
        // A failure is only recorded here. The other requests still count down, so the error event
        // is posted once, after all three have finished.
        if (!isSuccess) {
            mPullingFailed = true;
        }
        if (mPullDataStatus.decrementAndGet() == 0) {
            // Nothing is saved unless all three pulls succeeded. For example, if the timeline pull
            // fails and the other two succeed, neither the sleep day nor the summary is written,
            // and a network error is posted.
            if (!mPullingFailed) {
                if (mPulledSleepDay != null) {
                    SleepDayQueryManager.getInstance().updateSleepDay(mPulledSleepDay);
                }
                if (mPulledTimelineDay != null) {
                    QueryManager.getInstance().saveTimelineDayToLocal(mPulledTimelineDay);
                }
                if (mPulledDailySummary != null) {
                    QueryManager.getInstance().updateDailySummary(mPulledDailySummary);
                }
                mUiBus.post(new DeleteSleepSessionEvent(true, 0, (SleepSession)mOriginalSession, mPulledSleepDay, mPulledTimelineDay, mPulledDailySummary));
            } else {
                mUiBus.post(new DeleteSleepSessionEvent(false, DeleteSleepSessionEvent.ERROR_TYPE_NETWORK_ERROR));
            }
        }
    }
    
    private void pullSleepDayFromRemote() {
        APIClient.FitnessApi.batchGetSleepDay(mDate, mDate, mPullSleepDayListener);
    }

    private void pullTimelineDayFromRemote() {
        APIClient.FitnessApi.batchGetTimelineDay(mDate, mDate, mPullTimelineDayListener);
    }
    
    private void pullDailySummaryFromRemote() {
        APIClient.FitnessApi.batchGetDailySummary(mDate, mDate, mPullDailySummaryListener);
    }
    
    private RequestListener<BatchInsertSleepRequest> mUploadSleepDayListener = new RequestListener<BatchInsertSleepRequest>() {
        @Override
        public void onResponse(BatchInsertSleepRequest response) {
            // Removes the stored upload request by its timestamp before refreshing the date.
            SleepDayQueryManager.getInstance().deleteSleepSessionRequest(mUploadRequest.timestamp);
            startPullDataFromServer();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            mUiBus.post(new DeleteSleepSessionEvent(false, DeleteSleepSessionEvent.ERROR_TYPE_NETWORK_ERROR));
        }
    };
    
    private RequestListener<SleepDayRequest> mGetServerIdListener = new RequestListener<SleepDayRequest>() {
        @Override
        public void onResponse(SleepDayRequest response) {
            String id = null;
            List<SleepDay> sleepDays = response.sleepDays;
            if (sleepDays != null && sleepDays.size() > 0) {
                SleepDay sleepDay = sleepDays.get(0);
                if (sleepDay.getSessions() != null && sleepDay.getSessions().size() > 0) {
                    // Server sessions are matched by timestamp, whereas the pending-request check
                    // compares real start time.
                    long originalStartTime = ((SleepSession)mOriginalSession).getTimestamp();
                    for (SleepSession session : sleepDay.getSessions()) {
                        if (session.getTimestamp() == originalStartTime) {
                            id = session.getServerId();
                            break;
                        }
                    }
                }
            }
            // A missing day, an empty session list and the lack of a matching timestamp all end
            // here with the not-found error, and no delete is sent.
            if (id == null) {
                MLog.e(TAG, "This sleep session is not found on server!");
                mUiBus.post(new DeleteSleepSessionEvent(false, DeleteSleepSessionEvent.ERROR_TYPE_NOT_FOUND_ON_SERVER));
            } else {
                MLog.i(TAG, "Sleep session server id " + id + " got, we start deleting.");
                APIClient.FitnessApi.deleteSleepSession(id, mDeleteSleepSessionListener);
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            mUiBus.post(new DeleteSleepSessionEvent(false, DeleteSleepSessionEvent.ERROR_TYPE_NETWORK_ERROR));
        }
    };
    
    private RequestListener<SleepSessionRequest> mDeleteSleepSessionListener = new RequestListener<SleepSessionRequest>() {
        @Override
        public void onResponse(SleepSessionRequest response) {
            startPullDataFromServer();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Meta code 1106 continues to the pull as if the delete had succeeded. Any other
            // error, or one without a meta message, posts a network error.
            if (error instanceof ShineRequestError
                    && ((ShineRequestError) error).metaMessage != null
                    && ((ShineRequestError) error).metaMessage.getCode() == 1106) {
                startPullDataFromServer();
            } else {
                mUiBus.post(new DeleteSleepSessionEvent(false, DeleteSleepSessionEvent.ERROR_TYPE_NETWORK_ERROR));
            }
        }
    };
    
    private RequestListener<SleepDayRequest> mPullSleepDayListener = new RequestListener<SleepDayRequest>() {
        @Override
        public void onResponse(SleepDayRequest response) {
            // Only the first sleep day is kept. With an empty list the field stays null and no
            // sleep day is saved, but the pull still counts as a success.
            if (response.sleepDays.size() > 0) {
                mPulledSleepDay = response.sleepDays.get(0);
            }
            updatePullDataStatus(true);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            updatePullDataStatus(false);
        }
    };

    private RequestListener<TimelineDayRequest> mPullTimelineDayListener = new RequestListener<TimelineDayRequest>() {
        @Override
        public void onResponse(TimelineDayRequest response) {
            // Same rule as the sleep day pull: only the first timeline day is kept, and an empty
            // list is still a success.
            if (response.timelineDay.size() > 0) { 
                mPulledTimelineDay = response.timelineDay.get(0);
            }
            updatePullDataStatus(true);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            updatePullDataStatus(false);
        }
    };
    
    private RequestListener<SummaryRequest> mPullDailySummaryListener = new RequestListener<SummaryRequest>() {
        @Override
        public void onResponse(SummaryRequest response) {
            // Same rule for the summary: the first entry is kept, and an empty list leaves
            // mPulledDailySummary null so the summary is not updated.
            if (response.dailySummaryList.size() > 0) {
                mPulledDailySummary = response.dailySummaryList.get(0);
            }
            updatePullDataStatus(true);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            updatePullDataStatus(false);
        }
    };
}
