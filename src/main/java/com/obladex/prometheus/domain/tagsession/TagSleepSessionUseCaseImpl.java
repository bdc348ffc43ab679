/*
 * Tags a sleep session with a start and end time on the server, then refreshes the local sleep day
 * and daily summary for that date. execute queues this object on the default JobExecutor, and run
 * sends the upload. A success triggers one pull of the sleep day for the same date. Its reply
 * stores the day, recomputes the summary and posts the result on the UI bus. Failures post
 * ERROR_TYPE_NETWORK_ERROR.
 */
package com.obladex.prometheus.domain.tagsession;

import com.android.volley.VolleyError;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.fitness.SleepDayRequest;
import com.obladex.prometheus.api.request.fitness.SleepSessionRequest;
import com.obladex.prometheus.database.QueryManager;
import com.obladex.prometheus.database.SleepDayQueryManager;
import com.obladex.prometheus.domain.JobExecutor;
import com.obladex.prometheus.domain.UseCase;
import com.obladex.prometheus.model.SleepDay;
import com.squareup.otto.Bus;

import java.util.concurrent.atomic.AtomicInteger;

public class TagSleepSessionUseCaseImpl implements UseCase {
    private static final String TAG = TagSleepSessionUseCaseImpl.class.getSimpleName();

    private final Bus mUiBus;
    private final JobExecutor mThreadExecutor;
    private String mDate;
    private int mStartTime;
    private int mEndTime;
    private SleepDay mPulledSleepDay;

    /**
     * One pull per round, so the single reply brings the counter from 1 to 0 and finishes the
     * round.
     */
    private static final int COUNT_OF_PULL_TASKS = 1;
    private AtomicInteger mPullDataStatus;
    private boolean mPullingFailed;

    public TagSleepSessionUseCaseImpl(Bus uiBus, String date, int startTime, int endTime) {
        mUiBus = uiBus;
        mThreadExecutor = JobExecutor.getDefault();
        mDate = date;
        mStartTime = startTime;
        mEndTime = endTime;
    }

    private RequestListener<SleepSessionRequest> mTagSleepSessionListener = new RequestListener<SleepSessionRequest>(){
        @Override
        public void onResponse(SleepSessionRequest response) {
            startPullDataFromServer();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Upload failure ends the flow, with no pull and no local change.
            mUiBus.post(new TagSleepSessionEvent(false, TagSleepSessionEvent.ERROR_TYPE_NETWORK_ERROR));
        }
    };

    public void uploadToServer() {
        APIClient.FitnessApi.tagSleepSession(mDate, mStartTime, mEndTime, mTagSleepSessionListener);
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
        mPullDataStatus = new AtomicInteger(COUNT_OF_PULL_TASKS);

        pullSleepDayFromRemote();
    }

    private void updatePullDataStatus(boolean success) {

        if(success == false) {
            mPullingFailed = true;
        }

        if (mPullDataStatus.decrementAndGet() == 0) {

            if (mPullingFailed == false) {
                // The sleep day is stored before the summary is recomputed from it. An empty
                // server result skips both writes but still posts success with a null day.
                if (mPulledSleepDay != null) {
                    SleepDayQueryManager.getInstance().updateSleepDay(mPulledSleepDay);

                    QueryManager.getInstance().updateDailySummaryBySleepDay(mPulledSleepDay);
                }
                mUiBus.post(new TagSleepSessionEvent(true, 0, mPulledSleepDay));
            } else {
                mUiBus.post(new TagSleepSessionEvent(false, TagSleepSessionEvent.ERROR_TYPE_NETWORK_ERROR));
            }
        }
    }

    private void pullSleepDayFromRemote() {
        APIClient.FitnessApi.batchGetSleepDay(mDate, mDate, mPullSleepDayListener);
    }

    private RequestListener<SleepDayRequest> mPullSleepDayListener = new RequestListener<SleepDayRequest>() {
        @Override
        public void onResponse(SleepDayRequest request) {
            // Only the first returned day is used, since the requested range is a single date.
            if (request.sleepDays.size() > 0) {
                mPulledSleepDay = request.sleepDays.get(0);
            }
            updatePullDataStatus(true);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            updatePullDataStatus(false);
        }
    };
}
