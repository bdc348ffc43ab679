/*
 * Saves an edit to one activity session by pushing it to the server, then refreshing that day's
 * data from the server into the local database, and reports the result as a
 * SaveActivitySessionEvent on the UI bus. checkChanged and checkDuration are standalone checks;
 * execute runs uploadToServer on the JobExecutor. The upload takes one of three paths: re-send a
 * still-pending local batch request that contains the session, edit it by its known server id, or
 * first download the day to learn that id. Every successful path ends in startPullDataFromServer,
 * where three parallel fetches count down a shared AtomicInteger and the last one to finish saves
 * the results and posts the event.
 */
package com.obladex.prometheus.domain.savesession;

import com.android.volley.VolleyError;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.fitness.ActivityDayRequest;
import com.obladex.prometheus.api.request.fitness.ActivitySessionRequest;
import com.obladex.prometheus.api.request.fitness.BatchInsertActivityRequest;
import com.obladex.prometheus.api.request.fitness.SummaryRequest;
import com.obladex.prometheus.api.request.fitness.TimelineDayRequest;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.database.ActivityDayQueryManager;
import com.obladex.prometheus.database.QueryManager;
import com.obladex.prometheus.domain.JobExecutor;
import com.obladex.prometheus.model.ActivityDay;
import com.obladex.prometheus.model.ActivitySession;
import com.obladex.prometheus.model.DailySummary;
import com.obladex.prometheus.model.TimelineDay;
import com.obladex.prometheus.service.SyncDataUploader;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SaveActivitySessionUseCaseImpl implements SaveSessionUseCase {
    private static final String TAG = "SaveActivitySessionUseCaseImpl";
    /**
     * Must equal the number of fetches started in startPullDataFromServer, because each of their
     * listeners decrements the counter exactly once.
     */
    private static final int COUNT_OF_PULL_TASKS = 3;

    private final Bus mUiBus;
    private final JobExecutor mThreadExecutor;

    /**
     * The original session's day, used as both start and end of every batch fetch so each fetch
     * covers that single day.
     */
    private String mDate;
    private AtomicInteger mPullDataStatus;
    /**
     * Set by any failed pull and read only by the pull that completes last.
     */
    private boolean mPullingFailed;
    private ActivitySession mOriginalSession;
    private ActivitySession mChangedSession;
    /**
     * Set only on the pending-request path; its timestamp identifies which stored request to
     * delete after a successful upload.
     */
    private com.obladex.prometheus.model.ActivitySessionRequest mUploadRequest;

    private ActivityDay mPulledActivityDay;
    private TimelineDay mPulledTimelineDay;
    private DailySummary mPulledDailySummary;

    private RequestListener<BatchInsertActivityRequest> mUploadActivityDayListener = new RequestListener<BatchInsertActivityRequest>() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // On failure the pending local request is kept, since it is deleted only on success.
            mUiBus.post(new SaveActivitySessionEvent(false, SaveActivitySessionEvent.ERROR_TYPE_NETWORK_ERROR));
        }

        @Override
        public void onResponse(BatchInsertActivityRequest request) {
            // delete local request, because we uploaded successfully
            ActivityDayQueryManager.getInstance().deleteActivitySessionRequest(mUploadRequest.timestamp);
            // From here the re-send path joins the edit path: both refresh the day from the
            // server.
            startPullDataFromServer();
        }
    };

    // Looks up the session's server id in the downloaded day, then uploads the edit.
    private RequestListener<ActivityDayRequest> mGetServerIdListener = new RequestListener<ActivityDayRequest>() {
        @Override
        public void onErrorResponse(VolleyError error) {
            mUiBus.post(new SaveActivitySessionEvent(false, SaveActivitySessionEvent.ERROR_TYPE_NETWORK_ERROR));
        }

        @Override
        public void onResponse(ActivityDayRequest request) {
            String serverId = null;
            List<ActivityDay> activityDays = request.activityDays;
            long startTime = mOriginalSession.getStartTime();

            // The server copy is matched on the original start time, and the first session with an
            // equal start time wins. A missing day or an empty session list leaves serverId null
            // and reports not-found.
            if (activityDays != null && activityDays.size() > 0) {
                ActivityDay activityDay = activityDays.get(0); // only one day
                if (activityDay.getSessions() != null && activityDay.getSessions().size() > 0) {
                    for (ActivitySession session : activityDay.getSessions()) {
                        if (session.getStartTime() == startTime) {
                            serverId = session.getServerId();
                            break;
                        }
                    }
                }
            }

            if (serverId == null) {
                MLog.e(TAG, "This activity session is not found on server!");
                mUiBus.post(new SaveActivitySessionEvent(false, SaveActivitySessionEvent.ERROR_TYPE_NOT_FOUND_ON_SERVER));
            } else {
                MLog.i(TAG, "Activity session server id " + serverId + " got, we start upload changing.");
                // The found id is set on the changed session so the edit request targets that
                // server record.
                mChangedSession.setServerId(serverId);
                APIClient.FitnessApi.editActivitySession(mChangedSession, mEditActivitySessionListener);
            }
        }
    };

    private RequestListener<ActivitySessionRequest> mEditActivitySessionListener = new RequestListener<ActivitySessionRequest>() {
        @Override
        public void onErrorResponse(VolleyError error) {
            mUiBus.post(new SaveActivitySessionEvent(false, SaveActivitySessionEvent.ERROR_TYPE_NETWORK_ERROR));
        }

        @Override
        public void onResponse(ActivitySessionRequest request) {
            startPullDataFromServer();
        }
    };

    private RequestListener<ActivityDayRequest> mPullActivityDayListener = new RequestListener<ActivityDayRequest>() {
        @Override
        public void onErrorResponse(VolleyError error) {
            updatePullDataStatus(false);
        }

        @Override
        public void onResponse(ActivityDayRequest request) {
            // An empty day list leaves the field unchanged (null unless set earlier) and still
            // counts as a successful pull; the same holds for the two listeners below.
            if (request.activityDays.size() > 0) {
                mPulledActivityDay = request.activityDays.get(0); // only one day
            }

            updatePullDataStatus(true);
        }
    };

    private RequestListener<TimelineDayRequest> mPullTimelineDayListener = new RequestListener<TimelineDayRequest>() {
        @Override
        public void onErrorResponse(VolleyError error) {
            updatePullDataStatus(false);
        }

        @Override
        public void onResponse(TimelineDayRequest request) {
            if (request.timelineDay.size() > 0) {
                mPulledTimelineDay = request.timelineDay.get(0); // only one day
            }

            updatePullDataStatus(true);
        }
    };

    private RequestListener<SummaryRequest> mPullDailySummaryListener = new RequestListener<SummaryRequest>() {
        @Override
        public void onErrorResponse(VolleyError error) {
            updatePullDataStatus(false);
        }

        @Override
        public void onResponse(SummaryRequest request) {
            if (request.dailySummaryList.size() > 0) {
                mPulledDailySummary = request.dailySummaryList.get(0); // only one day
            }

            updatePullDataStatus(true);
        }
    };

    public SaveActivitySessionUseCaseImpl(Bus uiBus, ActivitySession originalSession, ActivitySession changedSession) {
        this.mUiBus = uiBus;
        this.mThreadExecutor = JobExecutor.getDefault();
        this.mOriginalSession = originalSession;
        this.mChangedSession = changedSession;
        this.mDate = mOriginalSession.getActivityDay().getDate();
    }

    @Override
    public boolean checkChanged() {
        boolean changed = false;
        if (mOriginalSession.getEditingStartTime() / 60 != mChangedSession.getEditingStartTime() / 60
                || mOriginalSession.getEditingEndTime() / 60 != mChangedSession.getEditingEndTime() / 60
                || mOriginalSession.getActivityType() != mChangedSession.getActivityType()
                || mOriginalSession.getIntensityLevel() != mChangedSession.getIntensityLevel()) {
            changed = true;
        }

        // lap-counting session type
        if (mChangedSession.getActivityType() == 3) {
            // For this type, lap edits alone can mark the session changed, and the OR keeps an
            // earlier true.
            changed |= readyToCommitLapCountingEdit();
        }

        return changed;
    }

    /**
     * The edited session, counted in whole minutes, must last longer than two minutes.
     */
    @Override
    public boolean checkDuration() {
        // Adding 60 counts the end minute inclusively. Start 0 with end 60 gives 120 and is
        // rejected; end 120 gives 180 and passes.
        int duration = mChangedSession.getEditingEndTime() - mChangedSession.getEditingStartTime() + 60;
        if (duration <= 120) {
            return false;
        }
        return true;
    }

    @Override
    public void uploadToServer() {
        // Pending batch requests for the day mean the session has not reached the server yet, so
        // the stored request is edited and re-sent instead of calling the edit API.
        List<com.obladex.prometheus.model.ActivitySessionRequest> requests = ActivityDayQueryManager.getInstance().findActivitySessionRequestsByDate(mOriginalSession.getActivityDay().getDate());
        if (requests != null) {
            for (com.obladex.prometheus.model.ActivitySessionRequest request : requests) {
                for (ActivitySession session : request.getActivitySessions()) {
                    // Matched on the original start time; the first matching session in the first
                    // matching request is the one replaced.
                    if (mOriginalSession.getStartTime() == session.getStartTime()) {
                        MLog.i(TAG, "Activity session never uploaded, we update local request and upload it..");
                        mUploadRequest = request;

                        // The stored request object is changed in place and its JSON rebuilt from
                        // the new list before upload. Returning right after the swap ends the
                        // iteration, so the list change does not disturb the loop.
                        request.getActivitySessions().remove(session);
                        request.getActivitySessions().add(mChangedSession);
                        request.buildJson();

                        SyncDataUploader.getInstance().uploadActivitySessions(request, mUploadActivityDayListener);
                        return;
                    }
                }
            }
        }

        // Not pending locally: a null server id means the id must first be looked up from the
        // server's copy of the day.
        if (mOriginalSession.getServerId() == null) {
            MLog.i(TAG, "Activity session server id is null, that means we have not download it from server before, we download it first.");
            APIClient.FitnessApi.batchGetActivityDay(mDate, mDate, mGetServerIdListener);
        } else {
            APIClient.FitnessApi.editActivitySession(mChangedSession, mEditActivitySessionListener);
        }
    }

    @Override
    public void execute() {
        // The use case is itself the Runnable, so the whole upload chain starts on a worker
        // thread.
        this.mThreadExecutor.execute(this);
    }

    @Override
    public void run() {
        uploadToServer();
    }

    /**
     * Appends an entry of start time, activity type and inclusive duration, creating the list
     * first if absent. For example, start 600 and end 900 give {600, type, 360}.
     */
    private void addTypeChanged(ActivitySession mChangedSession) {
        List<int[]> changes = mChangedSession.getTypeChanges();
        if (changes == null) {
            List<int[]> typeChanges = new ArrayList<>();
            mChangedSession.setTypeChanges(typeChanges);
        }
        int[] change = {mChangedSession.getEditingStartTime(), mChangedSession.getActivityType(), mChangedSession.getEditingEndTime() - mChangedSession.getEditingStartTime() + 60};
        mChangedSession.getTypeChanges().add(change);
    }

    private void startPullDataFromServer() {
        // A fresh counter is made for each pull. The three fetches are fired together and may
        // complete in any order.
        mPullDataStatus = new AtomicInteger(COUNT_OF_PULL_TASKS);
        pullActivityDayFromRemote();
        pullDailySummaryFromRemote();
        pullTimelineDayFromRemote();
    }

    private void updatePullDataStatus(boolean success) {
        if (!success) {
            mPullingFailed = true;
        }

        // decrementAndGet is atomic, so exactly one completion sees 0, for example 3, then 2, 1,
        // 0, whatever order the responses arrive in.
        int status = mPullDataStatus.decrementAndGet();

        // Results are persisted only by the last completion and only if no fetch failed; a single
        // failure discards all three and reports a network error.
        if (status == 0) {
            if (!mPullingFailed) {
                if (mPulledActivityDay != null) {
                    ActivityDayQueryManager.getInstance().updateActivityDay(mPulledActivityDay);
                }
                if (mPulledTimelineDay != null) {
                    QueryManager.getInstance().saveTimelineDayToLocal(mPulledTimelineDay);
                }
                if (mPulledDailySummary != null) {
                    QueryManager.getInstance().updateDailySummary(mPulledDailySummary);
                }

                // The event carries the original session object, not the edited copy, together
                // with whatever was pulled.
                mUiBus.post(new SaveActivitySessionEvent(true, 0, mOriginalSession,
                        mPulledActivityDay, mPulledTimelineDay, mPulledDailySummary));
            } else { // not success on pulling data
                mUiBus.post(new SaveActivitySessionEvent(false, SaveActivitySessionEvent.ERROR_TYPE_NETWORK_ERROR));
            }

        }
    }

    private void pullActivityDayFromRemote() {
        APIClient.FitnessApi.batchGetActivityDay(mDate, mDate, mPullActivityDayListener);
    }

    private void pullTimelineDayFromRemote() {
        APIClient.FitnessApi.batchGetTimelineDay(mDate, mDate, mPullTimelineDayListener);
    }

    private void pullDailySummaryFromRemote() {
        APIClient.FitnessApi.batchGetDailySummary(mDate, mDate, mPullDailySummaryListener);
    }

    private boolean readyToCommitLapCountingEdit() {
        // Turning lap counting off counts as an edit on its own. While counting stays on, a change
        // in laps, pool length or its unit counts. For example, counting on in both sessions with
        // laps 10 changed to 12 gives true, while counting off in both gives false whatever the
        // lap data.
        boolean lapCountingAdjusted = (!mChangedSession.isLapCounting() && mOriginalSession.isLapCounting());  //setLapCounting off should also be treated as an edit.
        boolean lapCountDirty = (mChangedSession.getLaps() != mOriginalSession.getLaps());
        boolean poolLengthDirty = (mChangedSession.getPoolLength() != mOriginalSession.getPoolLength());
        boolean poolLengthUnitDirty = (mChangedSession.getPoolLengthUnit() != mOriginalSession.getPoolLengthUnit());

        boolean lapDataDirty = lapCountDirty || poolLengthDirty || poolLengthUnitDirty;

        //allowing turn off segment counting.
        if ((lapCountingAdjusted) || (mChangedSession.isLapCounting() && lapDataDirty)) {
            return true;
        } else {
            return false;
        }
    }
}
