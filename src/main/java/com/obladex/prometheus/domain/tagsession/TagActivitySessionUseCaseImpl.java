/*
 * Tags a new activity session on the server and then refreshes the local activity day and daily
 * summary for that date. execute queues this object on the default JobExecutor, and run sends the
 * date, start time, duration, activity type and intensity. A successful upload triggers one pull
 * of the activity day for the same date. The countdown logic mirrors the weight-session use case
 * with a single task, so the first and only reply decides the outcome. Every failure posts
 * ERROR_TYPE_NETWORK_ERROR.
 */
package com.obladex.prometheus.domain.tagsession;

import com.android.volley.VolleyError;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.fitness.ActivityDayRequest;
import com.obladex.prometheus.api.request.fitness.ActivitySessionRequest;
import com.obladex.prometheus.database.ActivityDayQueryManager;
import com.obladex.prometheus.database.QueryManager;
import com.obladex.prometheus.domain.JobExecutor;
import com.obladex.prometheus.domain.UseCase;
import com.obladex.prometheus.model.ActivityDay;
import com.squareup.otto.Bus;

import java.util.concurrent.atomic.AtomicInteger;

public class TagActivitySessionUseCaseImpl implements UseCase {
    private static final String TAG = TagActivitySessionUseCaseImpl.class.getSimpleName();

    private final Bus mUiBus;
    private final JobExecutor mThreadExecutor;
    private String mDate;
    private int mStartTime;
    private int mDuration;
    private int mActivityType;
    private int mIntensity;
    private ActivityDay mPulledActivityDay;

    /**
     * One pull per round, so the counter goes from 1 to 0 on the single reply.
     */
    private static final int COUNT_OF_PULL_TASKS = 1;
    private AtomicInteger mPullDataStatus;
    private boolean mPullingFailed;

    public TagActivitySessionUseCaseImpl(Bus uiBus, String date, int startTime, int duration, int activityType, int intensity) {
        mUiBus = uiBus;
        mThreadExecutor = JobExecutor.getDefault();
        mDate = date;
        mStartTime = startTime;
        mDuration = duration;
        mActivityType = activityType;
        mIntensity = intensity;
    }

    private RequestListener<ActivitySessionRequest> mTagActivitySessionListener = new RequestListener<ActivitySessionRequest>(){
        @Override
        public void onResponse(ActivitySessionRequest response) {
            startPullDataFromServer();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Upload failure ends the flow here, with no pull and no local change.
            mUiBus.post(new TagActivitySessionEvent(false, TagActivitySessionEvent.ERROR_TYPE_NETWORK_ERROR));
        }
    };

    public void uploadToServer() {
        APIClient.FitnessApi.tagActivitySession(mDate, mStartTime, mDuration, mActivityType, mIntensity, mTagActivitySessionListener);
    }

    @Override
    public void execute() {
        mThreadExecutor.execute(this);
    }

    @Override
    public void run() {
        uploadToServer();
    }

    private void startPullDataFromServer() {
        // The counter is reset before the request goes out so that its reply always finds a valid
        // count.
        mPullDataStatus = new AtomicInteger(COUNT_OF_PULL_TASKS);

        pullActivityDayFromRemote();
    }

    private void updatePullDataStatus(boolean success) {

        if(!success) {
            mPullingFailed = true;
        }

        // With a count of 1, the first call always reaches zero and finishes the round.
        if (mPullDataStatus.decrementAndGet() == 0) {

            if (!mPullingFailed) {
                // The activity day is stored first, and then the day's summary is recomputed from
                // it. An empty server result skips both writes but still posts success with a null
                // day.
                if (mPulledActivityDay != null) {
                    ActivityDayQueryManager.getInstance().updateActivityDay(mPulledActivityDay);
                    QueryManager.getInstance().updateDailySummaryByActivityDay(mPulledActivityDay);
                }
                mUiBus.post(new TagActivitySessionEvent(true, 0, mPulledActivityDay));
            } else {
                mUiBus.post(new TagActivitySessionEvent(false, TagActivitySessionEvent.ERROR_TYPE_NETWORK_ERROR));
            }
        }
    }

    private void pullActivityDayFromRemote() {
        APIClient.FitnessApi.batchGetActivityDay(mDate, mDate, mPullActivityDayListener);
    }

    private RequestListener<ActivityDayRequest> mPullActivityDayListener = new RequestListener<ActivityDayRequest>() {

        @Override
        public void onResponse(ActivityDayRequest request) {
            // Only the first returned day is used, since the requested range is a single date.
            if (request.activityDays.size() > 0) {
                mPulledActivityDay = request.activityDays.get(0);
            }
            updatePullDataStatus(true);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            updatePullDataStatus(false);
        }
    };
}
