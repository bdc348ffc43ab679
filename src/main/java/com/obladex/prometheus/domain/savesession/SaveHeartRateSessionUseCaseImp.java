/*
 * Saves one heart-rate session and then refreshes that day from the server, on the default
 * JobExecutor. execute schedules run, which inserts the session for mDate. A successful insert
 * triggers a pull of the heart-rate day for the same date. The first returned day is saved locally
 * and posted as a success event; an empty result posts success with null and saves nothing.
 * Failure of either request posts failure(-2).
 */
package com.obladex.prometheus.domain.savesession;

import com.android.volley.VolleyError;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.fitness.HeartRateDayRequest;
import com.obladex.prometheus.api.request.fitness.HeartRateSessionRequest;
import com.obladex.prometheus.common.utils.CollectionUtils;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.database.HeartRateDayQueryManager;
import com.obladex.prometheus.domain.JobExecutor;
import com.obladex.prometheus.domain.UseCase;
import com.obladex.prometheus.model.HeartRateDay;
import com.obladex.prometheus.model.HeartRateSession;
import com.squareup.otto.Bus;

public class SaveHeartRateSessionUseCaseImp implements UseCase {
    private static final String TAG = SaveHeartRateSessionUseCaseImp.class.getSimpleName();
    private HeartRateSession mHearRateSession;
    private Bus mBus;
    private String mDate;
    private final JobExecutor mThreadExecutor;

    /**
     * date serves both as the insert date and as the start and end of the single-day range that is
     * pulled afterwards.
     */
    public SaveHeartRateSessionUseCaseImp(Bus uiBus, String date, HeartRateSession hrmSession) {
        mBus = uiBus;
        mThreadExecutor = JobExecutor.getDefault();
        this.mHearRateSession = hrmSession;
        this.mDate = date;
    }

    @Override
    public void execute() {
        mThreadExecutor.execute(this);
    }

    @Override
    public void run() {
        uploadToServer();
    }

    private void uploadToServer() {
        MLog.i(TAG, "Upload to server...");
        // The pull starts only from insertListener's onResponse, so it always runs after the
        // server has accepted the insert.
        APIClient.FitnessApi.insertHeartRate(mDate, mHearRateSession, insertListener);
    }

    private void pullFromServer() {
        MLog.i(TAG, "Pull from server...");
        APIClient.FitnessApi.getHeartRateDay(mDate, mDate, pullListener);
    }

    /**
     * The day is stored before the success event is posted, so subscribers that read the local
     * database on the event see the new data.
     */
    private void saveToLocal(HeartRateDay heartRateDay) {
        MLog.i(TAG, "Save to local...");
        HeartRateDayQueryManager.getInstance().save(heartRateDay);
        mBus.post(SaveHeartRateSessionEvent.success(heartRateDay));
    }


    private RequestListener<HeartRateSessionRequest> insertListener = new RequestListener<HeartRateSessionRequest>() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // The upload failure and the pull failure both post code -2, so subscribers cannot
            // tell which step failed.
            mBus.post(SaveHeartRateSessionEvent.failure(-2));
        }

        @Override
        public void onResponse(HeartRateSessionRequest request) {
            pullFromServer();
        }
    };

    private RequestListener<HeartRateDayRequest> pullListener = new RequestListener<HeartRateDayRequest>() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            mBus.post(SaveHeartRateSessionEvent.failure(-2));
        }

        @Override
        public void onResponse(HeartRateDayRequest request) {
            // Only the first day of the list is used, because the request covers the single date
            // mDate.
            if (CollectionUtils.isNotEmpty(request.heartRateDayList)) {
                saveToLocal(request.heartRateDayList.get(0));
            }else {
                mBus.post(SaveHeartRateSessionEvent.success(null));
            }
        }
    };
}
