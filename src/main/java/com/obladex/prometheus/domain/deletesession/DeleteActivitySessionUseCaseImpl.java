/*
 * Deletes one activity session on the server and then refreshes its day from the server.
 * deleteFromRemote runs on the executor and takes one of three paths. If the session is still in a
 * pending local upload request, it is removed from that request and the request is uploaded.
 * Otherwise a known server id is deleted directly, or the day is fetched first to find that id by
 * start time. Each success path ends in startPullDataFromServer, which starts three fetches for
 * the date, and a shared countdown lets the last callback save the results and post one
 * DeleteActivitySessionEvent.
 */
package com.obladex.prometheus.domain.deletesession;

import com.android.volley.VolleyError;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.core.ShineRequestError;
import com.obladex.prometheus.api.request.fitness.ActivityDayRequest;
import com.obladex.prometheus.api.request.fitness.ActivitySessionRequest;
import com.obladex.prometheus.api.request.fitness.BatchInsertActivityRequest;
import com.obladex.prometheus.api.request.fitness.SummaryRequest;
import com.obladex.prometheus.api.request.fitness.TimelineDayRequest;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.database.ActivityDayQueryManager;
import com.obladex.prometheus.database.QueryManager;
import com.obladex.prometheus.domain.Event;
import com.obladex.prometheus.model.ActivityDay;
import com.obladex.prometheus.model.ActivitySession;
import com.obladex.prometheus.model.BaseSession;
import com.obladex.prometheus.model.DailySummary;
import com.obladex.prometheus.model.TimelineDay;
import com.obladex.prometheus.service.SyncDataUploader;
import com.squareup.otto.Bus;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DeleteActivitySessionUseCaseImpl extends AbstractDeleteSessionUseCase {
    private final static String TAG = DeleteActivitySessionUseCaseImpl.class.getSimpleName();
    /**
     * Number of fetches started by startPullDataFromServer. The countdown starts here so that the
     * last callback, and only that one, finishes the use case.
     */
    private final static int COUNT_OF_PULL_TASKS = 3;

    /**
     * Date of the session's activity day. It is used as both the start and the end of every range
     * query.
     */
    private String mDate;
    /**
     * Fetches still outstanding. Because it is atomic, each callback's decrement is counted
     * exactly once.
     */
    private AtomicInteger mPullDataStatus;
    /**
     * Sticky flag: one failed fetch turns the whole result into a failure. It is not cleared when
     * the countdown is reset.
     */
    private boolean mPullingFailed;
    /**
     * Fetch results. Each one stays null if its response held no entries, and only non-null
     * results are saved locally.
     */
    private ActivityDay mPulledActivityDay;
    private TimelineDay mPulledTimelineDay;
    private DailySummary mPulledDailySummary;
    /**
     * Pending request that the session was removed from. It is kept so that its stored copy can be
     * deleted by timestamp after the upload succeeds.
     */
    private com.obladex.prometheus.model.ActivitySessionRequest mUploadRequest;

    public DeleteActivitySessionUseCaseImpl(Bus uiBus, BaseSession originalSession) {
        super(uiBus, originalSession);
        // Precondition: originalSession must be an ActivitySession with a non-null activity day.
        // Otherwise the cast or the getActivityDay call throws.
        mDate = ((ActivitySession) mOriginalSession).getActivityDay().getDate();
    }

    @Override
    public void deleteFromRemote() {
        ActivitySession originalSession = (ActivitySession) mOriginalSession;
        List<com.obladex.prometheus.model.ActivitySessionRequest> activityRequests =
                ActivityDayQueryManager.getInstance().findActivitySessionRequestsByDate(
                        originalSession.getActivityDay().getDate());
        boolean isActivityNeverUpload = false;

        // A null list means there are no pending requests. The scan is then skipped and the server
        // path below is taken.
        if (activityRequests != null) {
            for (com.obladex.prometheus.model.ActivitySessionRequest request : activityRequests) {
                List<ActivitySession> sessions = request.getActivitySessions();
                for (ActivitySession session : sessions) {
                    // Matching uses start time alone, and the first match across all requests
                    // wins.
                    if (originalSession.getStartTime() == session.getStartTime()) {
                        MLog.i(TAG,
                                "Activity session never uploaded, we remove this session from local request and execute the request..");
                        mUploadRequest = request;
                        isActivityNeverUpload = true;
                        // The break that follows stops the inner loop at once, so its iterator is
                        // never advanced over the changed list. Standard Java lists reject that
                        // with ConcurrentModificationException.
                        sessions.remove(session);
                        // Called after the removal and before the upload, so whatever it builds
                        // reflects the shortened session list.
                        request.buildJson();
                        SyncDataUploader.getInstance().uploadActivitySessions(request, mUploadActivityDayListener);
                        break;
                    }
                }
                // Also ends the outer scan, so at most one pending request is changed and
                // uploaded.
                if (isActivityNeverUpload) {
                    break;
                }
            }
        }

        if (!isActivityNeverUpload) {
            // Without a server id, the day is fetched first and the session is matched by start
            // time in mGetServerIdListener. A known id is deleted directly.
            if (mOriginalSession.getServerId() == null) {
                MLog.i(TAG, "Activity session server id is null, that means we have not download it"
                        + " from server before, we download it first.");
                APIClient.FitnessApi.batchGetActivityDay(mDate, mDate, mGetServerIdListener);
            } else {
                APIClient.FitnessApi.deleteActivitySession(mOriginalSession.getServerId(),
                        mDeleteActivitySessionListener);
            }
        }
    }

    /**
     * The countdown is reset before any fetch starts, so the first callback never decrements a
     * null or stale counter.
     */
    private void startPullDataFromServer() {
        mPullDataStatus = new AtomicInteger(COUNT_OF_PULL_TASKS);
        pullActivityDayFromRemote();
        pullDailySummaryFromRemote();
        pullTimelineDayFromRemote();
    }

    /**
     * Called once per fetch. Example: success, failure, success take the counter from 3 to 2, 1
     * and 0. The third call sees the failure flag and posts a failure, so nothing is saved. With
     * three successes, each non-null result is written locally before the success event is posted.
     */
    private void updatePullDataStatus(boolean success) {
        if (!success) {
            mPullingFailed = true;
        }
        if (mPullDataStatus.decrementAndGet() == 0) {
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

                // The pulled objects are passed as they are and may be null when a response was
                // empty.
                mUiBus.post(new DeleteActivitySessionEvent(true, Event.ERROR_TYPE_NO_ERROR,
                        (ActivitySession) mOriginalSession, mPulledActivityDay, mPulledTimelineDay,
                        mPulledDailySummary));
            } else {
                // Any failed fetch is reported with this event class's not-found code, -2.
                mUiBus.post(
                        new DeleteActivitySessionEvent(false, DeleteActivitySessionEvent.ERROR_TYPE_NOT_FOUND_ON_SERVER));
            }
        }
    }

    private RequestListener<BatchInsertActivityRequest> mUploadActivityDayListener =
            new RequestListener<BatchInsertActivityRequest>() {

                @Override
                public void onResponse(BatchInsertActivityRequest response) {
                    // The stored pending request is deleted only after the server has accepted the
                    // upload. A failed upload leaves it stored.
                    ActivityDayQueryManager.getInstance().deleteActivitySessionRequest(mUploadRequest.timestamp);
                    startPullDataFromServer();
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed upload ends the use case here, and no fetch is started.
                    mUiBus.post(new DeleteActivitySessionEvent(false, DeleteActivitySessionEvent.ERROR_TYPE_NETWORK_ERROR));
                }
            };

    private RequestListener<ActivityDayRequest> mGetServerIdListener =
            new RequestListener<ActivityDayRequest>() {

                @Override
                public void onResponse(ActivityDayRequest response) {
                    String serverId = null;

                    List<ActivityDay> days = response.activityDays;
                    // Only the first returned day is examined, because the query covers just the
                    // single date mDate.
                    if (days != null && days.size() > 0) {
                        ActivityDay activityDay = days.get(0);
                        if (activityDay.getSessions() != null && activityDay.getSessions().size() > 0) {
                            long mStartTime = ((ActivitySession) mOriginalSession).getStartTime();
                            for (ActivitySession session : activityDay.getSessions()) {
                                if (session.getStartTime() == mStartTime) {
                                    serverId = session.getServerId();
                                    break;
                                }
                            }
                        }
                    }
                    // A missing or empty day list, or no session with the same start time, ends
                    // with a not-found failure and no delete call.
                    if (serverId == null) {
                        MLog.e(TAG, "This activity session is not found on server!");
                        mUiBus.post(new DeleteActivitySessionEvent(false,
                                DeleteActivitySessionEvent.ERROR_TYPE_NOT_FOUND_ON_SERVER));
                    } else {
                        MLog.i(TAG, "Activity session server id " + serverId + " got, we start deleting.");
                        APIClient.FitnessApi.deleteActivitySession(serverId, mDeleteActivitySessionListener);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    mUiBus.post(new DeleteActivitySessionEvent(false, DeleteActivitySessionEvent.ERROR_TYPE_NETWORK_ERROR));
                }
            };

    private RequestListener<ActivitySessionRequest> mDeleteActivitySessionListener =
            new RequestListener<ActivitySessionRequest>() {

                @Override
                public void onResponse(ActivitySessionRequest response) {
                    startPullDataFromServer();
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    ShineRequestError shineError = (ShineRequestError) error;
                    // Precondition: errors that reach this listener are ShineRequestError
                    // instances, or the cast throws. Meta code 1106 is handled like a successful
                    // delete and goes on to the fetches. Any other error, or one without a meta
                    // message, is reported as a network error.
                    if (shineError.metaMessage != null && shineError.metaMessage.getCode() == 1106) {
                        startPullDataFromServer();
                    } else {
                        mUiBus.post(new DeleteActivitySessionEvent(false, DeleteActivitySessionEvent.ERROR_TYPE_NETWORK_ERROR));
                    }
                }
            };

    private RequestListener<ActivityDayRequest> mPullActivityDayListener =
            new RequestListener<ActivityDayRequest>() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    updatePullDataStatus(false);
                }

                @Override
                public void onResponse(ActivityDayRequest response) {
                    // An empty day list leaves mPulledActivityDay null. That still counts as
                    // success but skips the local update.
                    if (response.activityDays.size() > 0) {
                        mPulledActivityDay = response.activityDays.get(0);
                    }
                    updatePullDataStatus(true);
                }
            };

    private RequestListener<TimelineDayRequest> mPullTimelineDayListener =
            new RequestListener<TimelineDayRequest>() {
                @Override
                public void onResponse(TimelineDayRequest timelineDayRequest) {
                    // An empty timeline list leaves mPulledTimelineDay null, so nothing is saved
                    // for it.
                    if (timelineDayRequest.timelineDay.size() > 0) {
                        mPulledTimelineDay = timelineDayRequest.timelineDay.get(0);
                    }
                    updatePullDataStatus(true);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    updatePullDataStatus(false);
                }
            };

    private RequestListener<SummaryRequest> mPullDailySummaryListener =
            new RequestListener<SummaryRequest>() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    updatePullDataStatus(false);
                }

                @Override
                public void onResponse(SummaryRequest summaryRequest) {
                    // An empty summary list leaves mPulledDailySummary null, so the local summary
                    // is not updated.
                    if (summaryRequest.dailySummaryList.size() > 0) {
                        mPulledDailySummary = summaryRequest.dailySummaryList.get(0);
                    }
                    updatePullDataStatus(true);
                }
            };

    /**
     * Each fetch queries the one-day range from mDate to mDate.
     */
    private void pullActivityDayFromRemote() {
        APIClient.FitnessApi.batchGetActivityDay(mDate, mDate, mPullActivityDayListener);
    }

    private void pullTimelineDayFromRemote() {
        APIClient.FitnessApi.batchGetTimelineDay(mDate, mDate, mPullTimelineDayListener);
    }

    private void pullDailySummaryFromRemote() {
        APIClient.FitnessApi.batchGetDailySummary(mDate, mDate, mPullDailySummaryListener);
    }
}
