/*
 * Uploads a food photo for a date and time, then refreshes that day's food data from the server
 * into the local database and reports the result on the UI bus. uploadToServer loads the bitmap
 * from mUri, encodes it as Base64 and sends it with mDate and mTime through tagFoodSession. A
 * successful upload leads to startPullDataFromServer, which resets a countdown and fetches the
 * food day for mDate. When the countdown reaches zero with no failed pull, the pulled day, if any,
 * is saved locally and a successful TagFoodSessionEvent carrying it is posted. A failed upload
 * posts a failed TagFoodSessionEvent with error code -2.
 */
package com.obladex.prometheus.domain.savesession;

import android.graphics.Bitmap;

import com.android.volley.VolleyError;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.fitness.FoodDayRequest;
import com.obladex.prometheus.api.request.fitness.FoodSessionRequest;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.database.FoodDayQueryManager;
import com.obladex.prometheus.domain.JobExecutor;
import com.obladex.prometheus.domain.UseCase;
import com.obladex.prometheus.domain.tagsession.TagFoodSessionEvent;
import com.obladex.prometheus.model.FoodDay;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SaveFoodSessionUseCaseImpl implements UseCase {
    private static final String TAG = SaveFoodSessionUseCaseImpl.class.getSimpleName();

    //When we done pulling data from server, we should have these count of tasks done.
    private static final int COUNT_OF_PULL_TASKS = 1;

    private final Bus mUiBus;
    private final JobExecutor mThreadExecutor;

    private String mDate;
    private int mTime;
    private String mUri;

    /**
     * Set by the pull listener from the first food day the server returns; it stays null when the
     * server returns no days for mDate, and it is read only once the countdown reaches zero.
     */
    private FoodDay mPulledFoodDay;

    public SaveFoodSessionUseCaseImpl(Bus uiBus, String date, int time, String uri) {
        mUiBus = uiBus;
        mThreadExecutor = JobExecutor.getDefault();

        mDate = date;
        mTime = time;
        mUri = uri;
    }

    /**
     * If no bitmap can be loaded from mUri the method returns without any request or bus event, so
     * subscribers hear nothing in that case.
     */
    public void uploadToServer() {
        Bitmap bitmap = PrometheusUtils.getBitmapFromURL(mUri);
        if (null == bitmap) return;
        String photoContent = PrometheusUtils.Bitmap2StringBase64(bitmap);
        APIClient.FitnessApi.tagFoodSession(mDate, mTime, photoContent, mTagFoodSessionListener);
    }

    @Override
    public void execute() {
        mThreadExecutor.execute(this);
    }

    @Override
    public void run() {
    }


    /**
     * mPullDataStatus counts the outstanding pull requests and is recreated on each pull, so it
     * starts at COUNT_OF_PULL_TASKS; mPullingFailed latches true once any pull fails and is never
     * reset.
     */
    private AtomicInteger mPullDataStatus;
    private boolean mPullingFailed;

    private RequestListener<FoodSessionRequest> mTagFoodSessionListener = new RequestListener<FoodSessionRequest>() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            mUiBus.post(new TagFoodSessionEvent(false, -2));
        }

        @Override
        public void onResponse(FoodSessionRequest request) {
            startPullDataFromServer();

        }
    };


    private void startPullDataFromServer() {
        mPullDataStatus = new AtomicInteger(COUNT_OF_PULL_TASKS);
        pullFoodDayFromRemote();
    }

    /**
     * Each pull callback calls this exactly once, and only the call that brings the counter to
     * zero does the final work; with one pull task, the first callback finishes. A null
     * mPulledFoodDay skips the local save but still posts a success event whose food day is null.
     */
    private void updatePullDataStatus(boolean isSuccess) {
        if(!isSuccess) {
            mPullingFailed = true;
        }
        if(0 == mPullDataStatus.decrementAndGet()){
            if(!mPullingFailed){
                if(null!=mPulledFoodDay) {
                    List<FoodDay> foodDayList = new ArrayList<>();
                    foodDayList.add(mPulledFoodDay);
                    FoodDayQueryManager.getInstance().batchSaveFoodDayToLocal(foodDayList);
                }
                mUiBus.post(new TagFoodSessionEvent(true, 0, mPulledFoodDay));
            }
        }
    }

    private void pullFoodDayFromRemote() {
        APIClient.FitnessApi.batchGetFoodDay(mDate, mDate, mPullFoodDayListener);
    }

    private RequestListener<FoodDayRequest> mPullFoodDayListener = new RequestListener<FoodDayRequest>() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            updatePullDataStatus(false);
        }

        @Override
        public void onResponse(FoodDayRequest request) {
            // Only the first food day is kept, since the request asks for the single day mDate to
            // mDate; an empty list leaves the field unchanged.
            if (request.foodDays.size() > 0) {
                mPulledFoodDay = request.foodDays.get(0);
            }
            updatePullDataStatus(true);
        }
    };
}
