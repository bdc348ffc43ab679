/*
 * Records one weight measurement on the server and then refreshes local data for that day. execute
 * hands the object to the shared JobExecutor, whose thread calls run and so uploadToServer; the
 * tag request's listener either posts a failed TagWeightSessionEvent to the UI bus or starts a
 * pull of the same day's WeightDay. Pull completions are counted down on an AtomicInteger, and the
 * final one stores the pulled day, refreshes the daily summary, posts the result event and, for
 * today's date, pushes the new weight to the server profile. The date, time and weight given to
 * the constructor feed every step.
 */
package com.obladex.prometheus.domain.tagsession;

import com.android.volley.VolleyError;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.fitness.WeightDayRequest;
import com.obladex.prometheus.api.request.fitness.WeightSessionRequest;
import com.obladex.prometheus.api.request.profile.ProfileRequest;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.database.QueryManager;
import com.obladex.prometheus.database.WeightDayQueryManager;
import com.obladex.prometheus.domain.JobExecutor;
import com.obladex.prometheus.domain.UseCase;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.model.WeightDay;
import com.obladex.prometheus.model.WeightSession;
import com.obladex.prometheus.service.ProfileService;
import com.squareup.otto.Bus;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class TagWeightSessionUseCaseImpl implements UseCase {

    private static final String TAG = TagWeightSessionUseCaseImpl.class.getSimpleName();

    /**
     * Receives the TagWeightSessionEvent for both failure and success; the profile update step
     * posts nothing here.
     */
    private final Bus mUiBus;
    private final JobExecutor mThreadExecutor;
    private String mDate;
    private int mTime;
    private double mWeight;
    /**
     * Counts outstanding pull tasks; it is created in startPullDataFromServer, so
     * updatePullDataStatus must not run before that.
     */
    private AtomicInteger mPullDataStatus;
    /**
     * Stays null when the server returns no WeightDay for the date, and the success event then
     * carries null.
     */
    private WeightDay mPulledWeightDay;
    /**
     * Set by any failed pull; one failure makes the final event a failure even if other pulls
     * succeed.
     */
    private boolean mPullingFailed;
    /**
     * Starting value of the pull counter; with 1, the first pull completion also ends the pull
     * phase.
     */
    private static final int COUNT_OF_PULL_TASKS = 1;

    public TagWeightSessionUseCaseImpl(Bus bus, String date, int time, double weight) {
        mUiBus = bus;
        mThreadExecutor = JobExecutor.getDefault();
        mDate = date;
        mTime = time;
        mWeight = weight;
    }

    public void uploadToServer() {
        // The session refers to a WeightDay that carries only the date; the timestamp and weight
        // go on the session itself.
        WeightDay tempDay = new WeightDay();
        tempDay.setDate(mDate);
        WeightSession tempSession = new WeightSession();
        tempSession.setWeightDay(tempDay);
        tempSession.setTimestamp(mTime);
        tempSession.setWeight(mWeight);
        APIClient.FitnessApi.tagWeightSession(tempSession, mTagWeightSessionListener);
    }

    @Override
    public void execute() {
        // Runs this object on the executor's thread rather than the caller's, so the network call
        // starts from run.
        this.mThreadExecutor.execute(this);
    }

    @Override
    public void run() {
        uploadToServer();
    }

    private RequestListener<WeightSessionRequest> mTagWeightSessionListener = new RequestListener<WeightSessionRequest>() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // The failure event uses result code -1 and carries no WeightDay; no pull is
            // attempted.
            mUiBus.post(new TagWeightSessionEvent(false, -1));
        }

        @Override
        public void onResponse(WeightSessionRequest request) {
            // The day is read back only after the tag request succeeds.
            startPullDataFromServer();
        }
    };

    private void startPullDataFromServer() {
        // The counter is reset to the number of pull tasks before any request goes out, so a fast
        // reply cannot decrement a counter from an earlier run.
        mPullDataStatus = new AtomicInteger(COUNT_OF_PULL_TASKS);
        pullWeightDayFromRemote();
    }

    private void updatePullDataStatus(boolean result) {
        if (!result) {
            mPullingFailed = true;
        }
        // Only the call that takes the counter to zero publishes a result; with one task, the
        // first callback takes it from 1 to 0.
        if (mPullDataStatus.decrementAndGet() == 0) {
            if (!mPullingFailed) {
                if (mPulledWeightDay != null) {
                    // Local storage is updated first, then the daily summary is derived from the
                    // same WeightDay object.
                    WeightDayQueryManager.getInstance().updateWeightDay(mPulledWeightDay);

                    QueryManager.getInstance().updateDailySummaryByWeightDay(mPulledWeightDay);
                    // Profile weight is pushed only when the pulled day equals
                    // PrometheusUtils.TODAY.day, and it sends mWeight, the value just tagged, not
                    // a value from the pulled day.
                    if (mPulledWeightDay.getDate().equals(PrometheusUtils.TODAY.day)) {
                        updateProfileWeight(mWeight);
                    }
                }
                // Success uses code 0; the WeightDay argument is null when the server returned no
                // days.
                mUiBus.post(new TagWeightSessionEvent(true, 0, mPulledWeightDay));
            } else {
                mUiBus.post(new TagWeightSessionEvent(false, -1));
            }
        }
    }

    private RequestListener<WeightDayRequest> mPullWeightDayListener = new RequestListener<WeightDayRequest>() {
        @Override
        public void onErrorResponse(VolleyError error) {
            updatePullDataStatus(false);
        }

        @Override
        public void onResponse(WeightDayRequest request) {
            // Only the first returned WeightDay is kept; the request covers the single date mDate.
            if (request.weightDays.size() > 0) {
                mPulledWeightDay = request.weightDays.get(0);
            }
            updatePullDataStatus(true);
        }
    };

    private void pullWeightDayFromRemote() {
        // Start and end dates are both mDate, so the batch covers one day.
        APIClient.FitnessApi.batchGetWeightDay(mDate, mDate, mPullWeightDayListener);
    }

    private RequestListener<ProfileRequest> updateProfileListener = new RequestListener<ProfileRequest>() {

        // Errors are ignored and no event is posted for the profile step.
        @Override
        public void onErrorResponse(VolleyError error) {
        }

        @Override
        public void onResponse(ProfileRequest request) {
            // The current profile is fetched again when the reply arrives, not carried over from
            // the request.
            Profile mProfile = ProfileService.getInstance().getCurrentProfile();
            int metaCode = request.metaMessage.getCode();
            // On code 1000 the server's ids and updatedAt are copied and the locally tagged weight
            // is kept.
            if (metaCode == 1000) {
                mProfile.setUpdatedAt(request.profile.getUpdatedAt());
                mProfile.setServerId(request.profile.getServerId());
                mProfile.setLocalId(request.profile.getLocalId());
                mProfile.setWeight(mWeight);
                ProfileService.getInstance().saveOrUpdate(mProfile);
            } else if (metaCode == 1001) {
                mProfile.setServerId(request.profile.getServerId());
                mProfile.setLocalId(request.profile.getLocalId());
                mProfile.setUpdatedAt(request.profile.getUpdatedAt());
                mProfile.setDateOfBirth(request.profile.getDateOfBirth());
                mProfile.setGender(request.profile.getGender());
                mProfile.setWeight(request.profile.getWeight());
                mProfile.setHeight(request.profile.getHeight());
                ProfileService.getInstance().saveOrUpdate(mProfile);
            }
        }
    };

    private void updateProfileWeight(double weight) {
        Map<String, Object> map = new LinkedHashMap<>();
        // The profile's current updatedAt is sent with the new weight; the listener later replaces
        // it with the server's value.
        final Profile mProfile = ProfileService.getInstance().getCurrentProfile();
        map.put("weight", weight);
        map.put("updatedAt", mProfile.getUpdatedAt());
        APIClient.ProfileApi.updateUserProfile(map, updateProfileListener);
    }
}
