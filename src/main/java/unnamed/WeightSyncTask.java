/*
 * Posts a weight entry for one date, then fetches that date's weight day from the server, stores
 * it locally and reports the outcome as a SyncResultEvent on the bus. Control runs from run to
 * submitSession, then saveCallback, start, fetchDay, fetchDayCallback and finally complete. A
 * profile update is added when the day matches the currently tracked day. schedule only enqueues
 * the task on FoodSyncManager, and complete decides when and what to post from pendingCount and
 * hadFailure.
 */
package unnamed;

import com.android.volley.VolleyError;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.model.WeightDay;
import com.obladex.prometheus.model.WeightSession;
import com.squareup.otto.Bus;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 *
 * Task for posting and updating weight (both current and historical)
 */
public class WeightSyncTask implements FoodRequestHandler {

    public final Bus bus;
    public WeightDay weightDay;

    public double weight;
    public String date;
    public int timestamp;

    /**
     * Counts outstanding fetches; start sets it to 1, so the single fetchDay completion brings it
     * to zero.
     */
    public AtomicInteger pendingCount;
    /**
     * Set by any failed completion and checked once the count reaches zero.
     */
    public boolean hadFailure;
    public final FoodSyncManager taskQueue;

    public WeightSyncTask(Bus eventBus, String date, int timestamp, double weight) {
        this.bus = eventBus;
        this.taskQueue = FoodSyncManager.getInstance();
        this.date = date;
        this.timestamp = timestamp;
        this.weight = weight;
    }

    /**
     * Must run before the fetch callback can reach complete, because complete decrements
     * pendingCount.
     */
    public final void start() {
        pendingCount = new AtomicInteger(1);

        fetchDay();
    }

    public void submitSession() {
        // The session carries a new day holding only the date, and the server's version of the day
        // is fetched afterwards.
        WeightDay day = new WeightDay();
        day.setDate(date);

        WeightSession session = new WeightSession();
        session.setWeightDay(day);
        session.setTimestamp(timestamp);
        session.setWeight(weight);

        SyncRequests.weightService.addSession(session, saveCallback);
    }

    @Override
    public void run() {
        submitSession();
    }

    /**
     * A save error posts failure code -1 and stops the flow, while success starts the fetch phase.
     */
    public ResponseListener<UserResponse> saveCallback = new ResponseListener<UserResponse>() {
        @Override
        public void onResponse(UserResponse response) {
            start();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            bus.post(new SyncResultEvent(false, -1));
        }
    };


    public final void fetchDay() {
        SyncRequests.weightService.getDays(date, date, fetchDayCallback);
    }

    public ResponseListener<DayResponse> fetchDayCallback = new ResponseListener<DayResponse>() {
        @Override
        public void onResponse(DayResponse response) {
            // An empty list leaves weightDay as it was, null on a fresh task, and complete then
            // has nothing to store.
            if (response.days.size() > 0) {
                weightDay = response.days.get(0);
            }

            complete(true);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            complete(false);
        }
    };

    @Override
    public void schedule() {
        taskQueue.enqueue(this);
    }


    public final void complete(boolean success) {
        if (!success) {
            hadFailure = true;
        }

        // Only the call that brings the count to zero, with no failure recorded, stores the day
        // and posts. A failed fetch posts a failure event.
        if (pendingCount.decrementAndGet() == 0) {
            if (hadFailure) {
                bus.post(new SyncResultEvent(false, -2));
                return;
            }
            // Without a fetched day, the success event still posts and carries null.
            if (weightDay != null) {
                WeightDayStore.getInstance().saveWeightDay(weightDay);
                QueryManager.getInstance().updateDailySummaryByWeightDay(weightDay);

                // updateProfile only starts a request, so the success event below posts without
                // waiting for the profile reply.
                if (weightDay.getDate().equals(DayTracker.current.day)) {
                    updateProfile(weight);
                }
            }
            bus.post(new SyncResultEvent(true, 0, weightDay));
        }
    }

    /**
     * Sends the weight and the profile's current updatedAt value in an insertion-ordered map.
     */
    public final void updateProfile(double weight) {
        Map<String, Object> map = new LinkedHashMap<>();
        Profile profile = ProfileManager.getInstance().getProfile();

        map.put("weight", Double.valueOf(weight));
        map.put("updatedAt", profile.getUpdatedAt());

        SyncRequests.profileService.update(map, profileCallback);
    }

    public ResponseListener<ProfileResponse> profileCallback = new ResponseListener<ProfileResponse>() {
        @Override
        public void onResponse(ProfileResponse response) {
            Profile profile = ProfileManager.getInstance().getProfile();
            // Code 1001 copies the server's whole profile. Code 1000 takes only the server's ids
            // and timestamp and keeps the weight just sent. Other codes, and network errors,
            // change nothing.
            switch (response.metaMessage.getCode()) {
                case 1001:
                    profile.setServerId(response.profile.getServerId());
                    profile.setLocalId(response.profile.getLocalId());
                    profile.setUpdatedAt(response.profile.getUpdatedAt());
                    profile.setDateOfBirth(response.profile.getDateOfBirth());
                    profile.setGender(response.profile.getGender());
                    profile.setWeight(response.profile.getWeight());
                    profile.setHeight(response.profile.getHeight());
                    ProfileManager.getInstance().setProfile(profile);
                    break;
                case 1000:
                    profile.setUpdatedAt(response.profile.getUpdatedAt());
                    profile.setServerId(response.profile.getServerId());
                    profile.setLocalId(response.profile.getLocalId());
                    profile.setWeight(weight);
                    ProfileManager.getInstance().setProfile(profile);
                    break;
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {

        }
    };


}
