/*
 * Deletes one sleep session, reloads the affected day and posts a SleepDayResult2 on the bus with
 * the outcome. execute picks one of three paths. A session still sitting in a locally queued
 * upload request is removed from it and the rest is uploaded. A session with no server id is first
 * looked up on the server by timestamp. Otherwise the session is deleted by server id. Each
 * successful path ends in startRefreshing, which fires three fetches; their listeners store
 * results in shared fields and count down pendingRequests until onStepFinished saves and posts.
 */
package unnamed;

import com.android.volley.VolleyError;
import com.obladex.prometheus.database.SleepDayQueryManager;
import com.obladex.prometheus.model.BaseSession;
import com.obladex.prometheus.model.DailySummary;
import com.obladex.prometheus.model.MetaMessage;
import com.obladex.prometheus.model.SleepDay;
import com.obladex.prometheus.model.SleepSession;
import com.obladex.prometheus.model.SleepSessionRequest;
import com.obladex.prometheus.model.TimelineDay;
import com.squareup.otto.Bus;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DeleteSleepSessionUseCase extends SessionEventTask
{
    /**
     * Number of refresh fetches still outstanding; startRefreshing resets it to 3, and each fetch
     * callback decrements it once, on success or error.
     */
    public AtomicInteger pendingRequests;
    public String sessionDate;
    /**
     * Set by any failed refresh fetch; once set, the final post reports failure code -2 and
     * nothing fetched is saved.
     */
    public boolean refreshFailed;
    public SleepDay sleepDay;
    public DailySummary dailySummary;
    public TimelineDay timelineDay;
    /**
     * The queued request that held the session; set only on the never-uploaded path in execute,
     * and read by uploadListener to delete the stored request by its timestamp.
     */
    public SleepSessionRequest pendingSessionRequest;
    public ResponseListener<UploadResponse> uploadListener;
    public ResponseListener<SleepDayResponse> fetchSessionsListener;
    public ResponseListener<ActivityListResponse> deleteListener;
    public ResponseListener<SleepDayResponse> fetchDaysListener;
    public ResponseListener<TimelineListRequest> fetchSummaryListener;
    public ResponseListener<TimelineResponse> fetchTimelineListener;

    public DeleteSleepSessionUseCase(final Bus bus, final BaseSession baseSession) {
        super(bus, baseSession);
        this.uploadListener = new ResponseListener<UploadResponse>() {
            @Override
            public void onResponse(final UploadResponse uploadResponse) {
                // Uploading the remaining sessions succeeded, so the locally stored request is
                // removed before the refresh starts.
                SleepDayQueryManager.getInstance().deleteSleepSessionRequest(DeleteSleepSessionUseCase.this.pendingSessionRequest.timestamp);
                DeleteSleepSessionUseCase.this.startRefreshing();
            }

            @Override
            public void onErrorResponse(final VolleyError volleyError) {
                // Any request failure before the refresh posts code -1; -2 is posted when the
                // session is missing on the server or a refresh fetch fails.
                DeleteSleepSessionUseCase.this.bus.post(new SleepDayResult2(false, -1));
            }
        };
        this.fetchSessionsListener = new ResponseListener<SleepDayResponse>() {
            @Override
            public void onResponse(final SleepDayResponse sleepDayResponse) {
                String serverId = null;
                // Only the first returned day is searched, matching sessions by timestamp; a null
                // or empty list, or no match, leaves serverId null.
                final List<SleepDay> days = sleepDayResponse.data;
                if (days != null && days.size() > 0) {
                    final SleepDay sleepDay = days.get(0);
                    if (sleepDay.getSessions() != null && sleepDay.getSessions().size() > 0) {
                        final long timestamp = ((SleepSession)DeleteSleepSessionUseCase.this.session).getTimestamp();
                        final Iterator<SleepSession> iterator = sleepDay.getSessions().iterator();
                        while (iterator.hasNext()) {
                            final SleepSession sleepSession = iterator.next();
                            if (sleepSession.getTimestamp() == timestamp) {
                                serverId = sleepSession.getServerId();
                                break;
                            }
                        }
                    }
                }
                if (serverId == null) {
                    RemoteLogger.error("DeleteSleepSessionUseCaseImpl", "This sleep session is not found on server!");
                    DeleteSleepSessionUseCase.this.bus.post(new SleepDayResult2(false, -2));
                    return;
                }
                RemoteLogger.debug("DeleteSleepSessionUseCaseImpl", "Sleep session server id " + serverId + " got, we start deleting.");
                // With the server id found, deletion goes on through deleteListener, just as in
                // the last branch of execute.
                SyncRequests.INSTANCE.deleteSleepSession(serverId, DeleteSleepSessionUseCase.this.deleteListener);
            }

            @Override
            public void onErrorResponse(final VolleyError volleyError) {
                DeleteSleepSessionUseCase.this.bus.post(new SleepDayResult2(false, -1));
            }
        };
        this.deleteListener = new ResponseListener<ActivityListResponse>() {
            @Override
            public void onResponse(final ActivityListResponse activityListResponse) {
                DeleteSleepSessionUseCase.this.startRefreshing();
            }

            @Override
            public void onErrorResponse(final VolleyError volleyError) {
                // Only a MetaMessageError carries a meta message. Code 1106 is handled like a
                // successful delete and goes on to the refresh.
                final MetaMessage metaMessage = volleyError instanceof MetaMessageError ? ((MetaMessageError)volleyError).metaMessage : null;
                if (metaMessage != null && metaMessage.getCode() == 1106) {
                    DeleteSleepSessionUseCase.this.startRefreshing();
                    return;
                }
                DeleteSleepSessionUseCase.this.bus.post(new SleepDayResult2(false, -1));
            }
        };
        this.fetchDaysListener = new ResponseListener<SleepDayResponse>() {
            @Override
            public void onResponse(final SleepDayResponse sleepDayResponse) {
                // Only the first day is kept; an empty list leaves the field null, so
                // onStepFinished skips saving it but still counts the step as a success.
                if (sleepDayResponse.data.size() > 0) {
                    DeleteSleepSessionUseCase.this.sleepDay = sleepDayResponse.data.get(0);
                }
                DeleteSleepSessionUseCase.this.onStepFinished(true);
            }

            @Override
            public void onErrorResponse(final VolleyError volleyError) {
                DeleteSleepSessionUseCase.this.onStepFinished(false);
            }
        };
        this.fetchSummaryListener = new ResponseListener<TimelineListRequest>() {
            @Override
            public void onResponse(final TimelineListRequest timelineListRequest) {
                // Stores the first TimelineListRequest item in timelineDay; fetchDailySummary is
                // the request that reports here.
                if (timelineListRequest.data.size() > 0) {
                    DeleteSleepSessionUseCase.this.timelineDay = timelineListRequest.data.get(0);
                }
                DeleteSleepSessionUseCase.this.onStepFinished(true);
            }

            @Override
            public void onErrorResponse(final VolleyError volleyError) {
                DeleteSleepSessionUseCase.this.onStepFinished(false);
            }
        };
        this.fetchTimelineListener = new ResponseListener<TimelineResponse>() {
            @Override
            public void onResponse(final TimelineResponse timelineResponse) {
                // The first TimelineResponse item becomes dailySummary; fetchTimelineDay is the
                // request that reports here.
                if (timelineResponse.data.size() > 0) {
                    DeleteSleepSessionUseCase.this.dailySummary = timelineResponse.data.get(0);
                }
                DeleteSleepSessionUseCase.this.onStepFinished(true);
            }

            @Override
            public void onErrorResponse(final VolleyError volleyError) {
                DeleteSleepSessionUseCase.this.onStepFinished(false);
            }
        };
        // The server lookup and all three refresh fetches use this date as both start and end, so
        // each asks for a single day.
        this.sessionDate = ((SleepSession)this.session).getSleepDay().getDate();
    }

    public final void startRefreshing() {
        // The counter must be set before any request goes out, because a callback arriving first
        // would otherwise decrement an old or null counter. The 3 matches the three fetches below,
        // so adding a fetch means raising it.
        this.pendingRequests = new AtomicInteger(3);
        this.fetchSleepDays();
        this.fetchTimelineDay();
        this.fetchDailySummary();
    }

    public final void fetchTimelineDay() {
        SyncRequests.INSTANCE.getTimeline(this.sessionDate, this.sessionDate, this.fetchTimelineListener);
    }

    public final void fetchDailySummary() {
        SyncRequests.INSTANCE.getTimelineList(this.sessionDate, this.sessionDate, this.fetchSummaryListener);
    }

    public final void fetchSleepDays() {
        SyncRequests.INSTANCE.getSleepDays(this.sessionDate, this.sessionDate, this.fetchDaysListener);
    }

    /**
     * Runs once per fetch callback, and only the call that brings the counter to zero acts. With
     * no failures it saves each non-null result and posts success with all three; otherwise it
     * posts failure -2 and saves nothing. Example: two successes and one error count down 2, 1, 0,
     * and the third call posts failure.
     */
    public final void onStepFinished(final boolean b) {
        if (!b) {
            this.refreshFailed = true;
        }
        if (this.pendingRequests.decrementAndGet() == 0) {
            if (!this.refreshFailed) {
                if (this.sleepDay != null) {
                    SleepDayQueryManager.getInstance().updateSleepDay(this.sleepDay);
                }
                if (this.timelineDay != null) {
                    QueryManager.getInstance().saveTimelineDay(this.timelineDay);
                }
                if (this.dailySummary != null) {
                    QueryManager.getInstance().saveDailySummary(this.dailySummary);
                }
                this.bus.post(new SleepDayResult2(true, 0, (SleepSession)this.session, this.sleepDay, this.timelineDay, this.dailySummary));
            }
            else {
                this.bus.post(new SleepDayResult2(false, -2));
            }
        }
    }

    @Override
    public void execute() {
        final SleepSession sleepSession = (SleepSession)this.session;
        // Queued requests for the session's day are checked first, matching sessions by
        // realStartTime rather than by timestamp or server id.
        final List<SleepSessionRequest> sleepSessionRequests = SleepDayQueryManager.getInstance().findSleepSessionRequestsByDate(sleepSession.getSleepDay().getDate());
        if (sleepSessionRequests != null) {
            for (final SleepSessionRequest pendingSessionRequest : sleepSessionRequests) {
                for (final SleepSession requestSession : pendingSessionRequest.getSleepSessions()) {
                    if (sleepSession.getRealStartTime() == requestSession.getRealStartTime()) {
                        RemoteLogger.debug("DeleteSleepSessionUseCaseImpl", "Sleep session never uploaded, we remove this session from local request and execute the request..");
                        this.pendingSessionRequest = pendingSessionRequest;
                        // Removing from the list being iterated works here only because the method
                        // returns at once, before the iterator advances again.
                        pendingSessionRequest.getSleepSessions().remove(requestSession);
                        // The JSON is rebuilt so that the upload no longer carries the removed
                        // session.
                        pendingSessionRequest.buildJson();
                        GoogleFitManager2.getInstance().uploadSleepSessionRequest(pendingSessionRequest, this.uploadListener);
                        return;
                    }
                }
            }
        }
        // A session never downloaded from the server has no id yet, so the day is fetched and
        // fetchSessionsListener finds the id by timestamp.
        if (this.session.getServerId() == null) {
            RemoteLogger.debug("DeleteSleepSessionUseCaseImpl", "Sleep session server id is null, that means we have not download it from server before, we download it first.");
            SyncRequests.INSTANCE.getSleepDays(this.sessionDate, this.sessionDate, this.fetchSessionsListener);
            return;
        }
        SyncRequests.INSTANCE.deleteSleepSession(this.session.getServerId(), this.deleteListener);
    }
}
