/*
 * Saves an edited weight session to the server and then refreshes local data for that session's
 * day. execute queues this object on the default JobExecutor, and run uploads mChangedSession. It
 * is sent as a new session if the original has no server id, and as an edit otherwise. A
 * successful upload starts two remote fetches for mDate, the weight day and the daily summary. An
 * atomic countdown lets only the last reply store the results locally and post one
 * SaveWeightSessionEvent on the UI bus. When the refreshed weight day is today, the changed weight
 * is also pushed to the user profile, and that reply updates the locally stored profile.
 */
package com.obladex.prometheus.domain.savesession;

import com.android.volley.VolleyError;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.fitness.SummaryRequest;
import com.obladex.prometheus.api.request.fitness.WeightDayRequest;
import com.obladex.prometheus.api.request.fitness.WeightSessionRequest;
import com.obladex.prometheus.api.request.profile.ProfileRequest;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.database.QueryManager;
import com.obladex.prometheus.database.WeightDayQueryManager;
import com.obladex.prometheus.domain.JobExecutor;
import com.obladex.prometheus.domain.UseCase;
import com.obladex.prometheus.model.DailySummary;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.model.WeightDay;
import com.obladex.prometheus.model.WeightSession;
import com.obladex.prometheus.service.ProfileService;
import com.squareup.otto.Bus;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class SaveWeightSessionUseCaseImpl implements UseCase {
    private static final String TAG = SaveWeightSessionUseCaseImpl.class.getSimpleName();

    private final Bus mUiBus;
    private final JobExecutor mThreadExecutor;
    private WeightSession mOriginalSession;
    private WeightSession mChangedSession;
    private String mDate;
    /**
     * Set only by the weight-day pull listener. It stays null when the server returns an empty
     * list.
     */
    private WeightDay mPulledWeightDay;
    /**
     * Set only by the daily-summary pull listener. It stays null when the server returns an empty
     * list.
     */
    private DailySummary mPulledDailySummary;

    /**
     * Must equal the number of pulls that startPullDataFromServer issues. If it is larger, the
     * countdown never reaches zero and no event is posted. If it is smaller, the result is handled
     * before every reply has arrived.
     */
    private static final int COUNT_OF_PULL_TASKS = 2;
    /**
     * Created again for each pull round and holds the number of replies still outstanding.
     */
    private AtomicInteger mPullDataStatus;
    /**
     * Set by any failed pull and never cleared, so a single failure makes the whole round report
     * failure.
     */
    private boolean mPullingFailed;

    public SaveWeightSessionUseCaseImpl(Bus uiBus, WeightSession originalSession, WeightSession changedSession) {
        mUiBus = uiBus;
        mThreadExecutor = JobExecutor.getDefault();
        mOriginalSession = originalSession;
        mChangedSession = changedSession;
        // The original session and its weight day must be non-null here, or construction throws.
        // This date is used as both the start and end of each pull range.
        mDate = mOriginalSession.getWeightDay().getDate();
    }

    /**
     * A failed upload posts a failure event with error type -2 and skips the pulls entirely.
     */
    private RequestListener<WeightSessionRequest> mUploadWeightSessionListener = new RequestListener<WeightSessionRequest>(){

        @Override
        public void onResponse(WeightSessionRequest response) {
            startPullDataFromServer();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            mUiBus.post(new SaveWeightSessionEvent(false, -2));
        }
    };

    RequestListener<WeightSessionRequest> mEditWeightSessionListener = new RequestListener<WeightSessionRequest>() {
        @Override
        public void onResponse(WeightSessionRequest request) {
            startPullDataFromServer();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            mUiBus.post(new SaveWeightSessionEvent(false, -2));
        }
    };

    /**
     * Only the server id of the original session picks the call. Both branches send the changed
     * session, so the original serves only as the new-or-existing marker and as the source of the
     * date.
     */
    public void uploadToServer(){

        if (mOriginalSession.getServerId() == null) {
            MLog.i(TAG, "Weight session never uploaded, let us upload it..");
            APIClient.FitnessApi.tagWeightSession(mChangedSession, mUploadWeightSessionListener);
        } else {
            APIClient.FitnessApi.editWeightSession(mChangedSession, mEditWeightSessionListener);
        }
    }

    @Override
    public void execute() {
        // Runs this object's run method, and so the upload, on the shared executor instead of the
        // caller's thread.
        mThreadExecutor.execute(this);
    }

    @Override
    public void run() {
        uploadToServer();
    }

    private void startPullDataFromServer() {
        // The counter is reset before any request goes out, so a reply that arrives early always
        // finds a valid count.
        mPullDataStatus = new AtomicInteger(COUNT_OF_PULL_TASKS);

        pullWeightDayFromRemote();
        pullDailySummaryFromRemote();
    }

    /**
     * Each pull reports exactly once, and only the reply that drops the count to zero acts.
     * Example: the weight day succeeds and the count goes from 2 to 1, so nothing happens. The
     * summary then fails, which sets the flag, and the count goes from 1 to 0, so a failure event
     * is posted and nothing is saved.
     */
    private void updatePullDataStatus(boolean success) {

        if(success == false) {
            mPullingFailed = true;
        }

        if (mPullDataStatus.decrementAndGet() == 0) {

            if (mPullingFailed == false) {
                // An empty server result skips the local write, but the round still counts as a
                // success. The event then carries a null weight day.
                if (mPulledWeightDay != null) {
                    WeightDayQueryManager.getInstance().updateWeightDay(mPulledWeightDay);
                    // Only a weight day dated today changes the profile. The value sent is the
                    // changed session's weight, not a value read from the pulled day.
                    if (mPulledWeightDay.getDate().equals(PrometheusUtils.TODAY.day)) {
                        updateProfileWeight(mChangedSession.getWeight());
                    }
                }
                if (mPulledDailySummary != null) {
                    QueryManager.getInstance().updateDailySummary(mPulledDailySummary);
                }
                // The success event carries the locally edited session together with the server's
                // refreshed weight day.
                mUiBus.post(new SaveWeightSessionEvent(true, 0, mChangedSession, mPulledWeightDay));
            } else {
                mUiBus.post(new SaveWeightSessionEvent(false, -2));
            }
        }
    }

    private void pullWeightDayFromRemote() {
        APIClient.FitnessApi.batchGetWeightDay(mDate, mDate, mPullWeightDayListener);
    }

    private RequestListener<WeightDayRequest> mPullWeightDayListener = new RequestListener<WeightDayRequest>() {
        @Override
        public void onResponse(WeightDayRequest request) {
            // Only the first returned day is used, since the range covers a single date.
            if (request.weightDays.size() > 0) {
                mPulledWeightDay = request.weightDays.get(0);
            }
            updatePullDataStatus(true);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            updatePullDataStatus(false);
        }
    };

    private void pullDailySummaryFromRemote() {
        APIClient.FitnessApi.batchGetDailySummary(mDate, mDate, mPullDailySummaryListener);
    }

    private RequestListener<SummaryRequest> mPullDailySummaryListener = new RequestListener<SummaryRequest>() {
        @Override
        public void onResponse(SummaryRequest request) {
            if (request.dailySummaryList.size() > 0) {
                mPulledDailySummary = request.dailySummaryList.get(0);
            }
            updatePullDataStatus(true);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            updatePullDataStatus(false);
        }
    };

    /**
     * Reply to the profile weight update. Code 1000 keeps the local profile's fields but writes
     * the new weight and the server's ids and timestamp. Code 1001 overwrites the local profile
     * with the server's ids, timestamp, birth date, gender, weight and height. Any other code, and
     * any error, leaves the local profile unchanged and posts no event.
     */
    private RequestListener<ProfileRequest> updateProfileListener = new RequestListener<ProfileRequest>() {
        @Override
        public void onResponse(ProfileRequest response) {
            Profile currentSocialProfile = ProfileService.getInstance().getCurrentProfile();
            int code = response.metaMessage.getCode();
            if(code == 1000) {
                currentSocialProfile.setWeight(mChangedSession.getWeight());
                currentSocialProfile.setUpdatedAt(response.profile.getUpdatedAt());
                currentSocialProfile.setServerId(response.profile.getServerId());
                currentSocialProfile.setLocalId(response.profile.getLocalId());
                ProfileService.getInstance().saveOrUpdate(currentSocialProfile);
            } else if (code == 1001){
                currentSocialProfile.setServerId(response.profile.getServerId());
                currentSocialProfile.setLocalId(response.profile.getLocalId());
                currentSocialProfile.setUpdatedAt(response.profile.getUpdatedAt());
                currentSocialProfile.setDateOfBirth(response.profile.getDateOfBirth());
                currentSocialProfile.setGender(response.profile.getGender());
                currentSocialProfile.setWeight(response.profile.getWeight());
                currentSocialProfile.setHeight(response.profile.getHeight());
                ProfileService.getInstance().saveOrUpdate(currentSocialProfile);
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {}
    };

    /**
     * The current profile must be non-null. Its stored updatedAt is sent along with the new
     * weight, and LinkedHashMap keeps the parameters in insertion order.
     */
    private void updateProfileWeight(double weight) {
        Map<String, Object> paramsMap = new LinkedHashMap<String, Object>();
        Profile mProfile = ProfileService.getInstance().getCurrentProfile();

        paramsMap.put("weight", weight);
        paramsMap.put("updatedAt", mProfile.getUpdatedAt());
        APIClient.ProfileApi.updateUserProfile(paramsMap, updateProfileListener);
    }
}
