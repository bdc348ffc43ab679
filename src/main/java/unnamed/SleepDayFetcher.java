/*
 * Fetches a sleep day in two chained requests and posts the outcome on the event bus as a
 * SleepDayResult. register enqueues the fetcher with the sync manager. run requests activities
 * first; when that succeeds, startPendingFetch arms the pending counter and requests sleep days.
 * If the activity request fails, a failure is posted at once and the sleep-day request is never
 * made.
 */
package unnamed;

import com.android.volley.VolleyError;
import com.obladex.prometheus.model.SleepDay;
import com.squareup.otto.Bus;

import java.util.concurrent.atomic.AtomicInteger;

public class SleepDayFetcher implements FoodRequestHandler {
    public final Bus eventBus;
    public final FoodSyncManager syncManager;
    /**
     * Replaced by startPendingFetch before each sleep-day request. With one request outstanding,
     * the first finished callback brings it to zero.
     */
    public AtomicInteger pendingCount;
    /**
     * Never reset, so once any fetch fails this object reports failure from then on.
     */
    public boolean failed;
    public String hubId;
    public int activityIndex;
    public int activityCount;
    /**
     * Stays null when the response has no days; a success result then carries a null day.
     */
    public SleepDay sleepDay;

    public ResponseListener<ActivityListResponse> activityCallback = new ResponseListener<ActivityListResponse>() {
        @Override
        public void onResponse(ActivityListResponse response) {
            startPendingFetch();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Posts failure code -1 directly, without touching the pending counter.
            eventBus.post(new SleepDayResult(false, -1));
        }
    };

    public ResponseListener<SleepDayResponse> sleepDayCallback = new ResponseListener<SleepDayResponse>() {
        @Override
        public void onResponse(SleepDayResponse response) {
            // Only the first returned day is kept.
            if (response.sleepDays.size() > 0) {
                sleepDay = response.sleepDays.get(0);
            }
            onFetchFinished(true);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            onFetchFinished(false);
        }
    };

    public SleepDayFetcher(Bus bus, String param, int k, int w) {
        this.eventBus = bus;
        this.syncManager = FoodSyncManager.getInstance();
        this.hubId = param;
        this.activityIndex = k;
        this.activityCount = w;
    }

    public final void startPendingFetch() {
        // The counter must exist before the request starts, because the sleep-day callback
        // decrements it.
        this.pendingCount = new AtomicInteger(1);
        fetchSleepDay();
    }

    public final void fetchSleepDay() {
        SyncRequests.instance.requestSleepDays(hubId, hubId, sleepDayCallback);
    }

    @Override
    public void register() {
        syncManager.enqueue(this);
    }

    public void fetchActivities() {
        SyncRequests.instance.requestActivities(hubId, activityIndex, activityCount, activityCallback);
    }

    @Override
    public void run() {
        fetchActivities();
    }

    /**
     * A result is posted when the count reaches zero: success if no failure was recorded, otherwise
     * a failure result with code -1. A stored day is written before a success result is posted.
     */
    public final void onFetchFinished(boolean success) {
        if (!success) {
            failed = true;
        }

        if (pendingCount.decrementAndGet() == 0) {
            if (!failed) {
                if (sleepDay != null) {
                    SleepDayQueryManager.getInstance().replaceSleepDay(sleepDay);
                    QueryManager.getInstance().updateDailySummaryBySleepDay(sleepDay);
                }
                eventBus.post(new SleepDayResult(true, 0, sleepDay));
            } else {
                eventBus.post(new SleepDayResult(false, -1));
            }
        }
    }
}
