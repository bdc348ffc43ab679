/*
 * Tags a food session by uploading a photo, then refreshes the local food day for that date. On
 * the executor thread, run loads the image at mUri through the content resolver and sends it
 * Base64-encoded with the date and time. If the image cannot be loaded, a failure event is posted
 * and no request is made. A successful upload triggers one pull of the food day, whose reply saves
 * the day locally and posts the result. All failure paths use error type -2.
 */
package com.obladex.prometheus.domain.tagsession;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.android.volley.VolleyError;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.fitness.FoodDayRequest;
import com.obladex.prometheus.api.request.fitness.FoodSessionRequest;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.database.FoodDayQueryManager;
import com.obladex.prometheus.domain.JobExecutor;
import com.obladex.prometheus.domain.UseCase;
import com.obladex.prometheus.model.FoodDay;
import com.squareup.otto.Bus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class TagFoodSessionUseCaseImpl implements UseCase {
    private static final String TAG = TagFoodSessionUseCaseImpl.class.getSimpleName();

    private final Bus mUiBus;
    private final JobExecutor mThreadExecutor;
    private final Context mContext;
    private String mDate;
    private int mTime;
    /**
     * Kept as a string and parsed into a Uri only when the image is loaded.
     */
    private String mUri;
    private FoodDay mPulledFoodDay;

    private static final int COUNT_OF_PULL_TASKS = 1;
    private AtomicInteger mPullDataStatus;
    private boolean mPullingFailed;

    public TagFoodSessionUseCaseImpl(Context context, Bus uiBus, String date, int time, String uri) {
        mContext = context;
        mUiBus = uiBus;
        mThreadExecutor = JobExecutor.getDefault();
        mDate = date;
        mTime = time;
        mUri = uri;
    }

    private RequestListener<FoodSessionRequest> mTagFoodSessionListener = new RequestListener<FoodSessionRequest>(){
        @Override
        public void onResponse(FoodSessionRequest response) {
            startPullDataFromServer();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            mUiBus.post(new TagFoodSessionEvent(false, -2));
        }
    };

    public void uploadToServer() {
        // Stays null when loading throws IOException, which sends the flow to the failure branch
        // below.
        Bitmap bitmap = null;
        try {
            // Decodes the full image, so this must run off the UI thread. That holds when it is
            // entered through execute.
            bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), Uri.parse(mUri));
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (bitmap != null) {
            // The photo travels in the request as a Base64 string.
            String bitmapString = PrometheusUtils.Bitmap2StringBase64(bitmap);
            APIClient.FitnessApi.tagFoodSession(mDate, mTime, bitmapString, mTagFoodSessionListener);
        } else {
            // Reports failure without contacting the server when the image could not be read.
            mUiBus.post(new TagFoodSessionEvent(false, -2));
        }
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
        // One pull per round, and the counter is reset before the request goes out.
        mPullDataStatus = new AtomicInteger(COUNT_OF_PULL_TASKS);

        pullFoodDayFromRemote();
    }

    private void updatePullDataStatus(boolean success) {

        if(success == false) {
            mPullingFailed = true;
        }

        if (mPullDataStatus.decrementAndGet() == 0) {

            if (mPullingFailed == false) {
                // The single day is wrapped in a one-element list because the local store saves
                // food days only in batches. An empty server result skips the save but still posts
                // success with a null day.
                if (mPulledFoodDay != null) {
                    List<FoodDay> foodDays = new ArrayList<FoodDay>();
                    foodDays.add(mPulledFoodDay);
                    FoodDayQueryManager.getInstance().batchSaveFoodDayToLocal(foodDays);
                }
                mUiBus.post(new TagFoodSessionEvent(true, 0, mPulledFoodDay));
            } else {
                mUiBus.post(new TagFoodSessionEvent(false, -2));
            }
        }
    }

    private void pullFoodDayFromRemote() {
        APIClient.FitnessApi.batchGetFoodDay(mDate, mDate, mPullFoodDayListener);
    }

    private RequestListener<FoodDayRequest> mPullFoodDayListener = new RequestListener<FoodDayRequest>() {
        @Override
        public void onResponse(FoodDayRequest request) {
            // Only the first returned day is used, since the requested range is a single date.
            if (request.foodDays.size() > 0) {
                mPulledFoodDay = request.foodDays.get(0);
            }
            updatePullDataStatus(true);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            updatePullDataStatus(false);
        }
    };
}
