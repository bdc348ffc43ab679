/*
 * Deletes one food item for a date and keeps the local food day in step with the server. run, on
 * the default job executor, fetches the day first. If that fetch fails, failure is reported. If
 * the server returns no day, success is reported at once. If the item is no longer listed, the
 * fetched day is saved and success is reported. Only when the item is still present is a delete
 * sent, after which the day is fetched again, saved and reported as success. Each outcome goes to
 * the UI bus and then to the optional listener.
 */
package com.obladex.prometheus.domain.deletesession;

import com.android.volley.VolleyError;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.core.ShineRequestError;
import com.obladex.prometheus.api.request.fitness.FoodDayRequest;
import com.obladex.prometheus.api.request.fitness.FoodSessionRequest;
import com.obladex.prometheus.database.FoodDayQueryManager;
import com.obladex.prometheus.domain.Event;
import com.obladex.prometheus.domain.JobExecutor;
import com.obladex.prometheus.domain.UseCase;
import com.obladex.prometheus.model.FoodDay;
import com.obladex.prometheus.model.FoodItem;
import com.squareup.otto.Bus;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DeleteFoodSessionUseCaseImpl implements UseCase {
    private final static String TAG = DeleteFoodSessionUseCaseImpl.class.getSimpleName();
    /**
     * Only one fetch runs in each phase, so the countdown reaches zero on the first callback.
     */
    private final static int COUNT_OF_PULL_TASKS = 1;

    private String mDate;
    /**
     * Item to delete. Its value is both the key matched against the fetched day and the id sent in
     * the delete request.
     */
    private FoodItem mFoodItem;
    /**
     * Optional. When it is null, only the bus is notified.
     */
    private UseCaseListener mListener;
    private AtomicInteger mPullDataStatus;
    private FoodDay mPulledFoodDay;
    private boolean mPullingFailed;

    /**
     * Called after the bus event has been posted, from notifySuccess or notifyFailure.
     */
    public interface UseCaseListener {

        public void onSuccess();

        public void onFailure();
    }

    private final Bus mUiBus;
    private final JobExecutor mThreadExecutor;

    public DeleteFoodSessionUseCaseImpl(Bus uiBus, String date, FoodItem foodItem,
            UseCaseListener listener) {
        mUiBus = uiBus;
        mThreadExecutor = JobExecutor.getDefault();
        this.mFoodItem = foodItem;
        this.mDate = date;
        this.mListener = listener;
    }

    @Override
    public void execute() {
        mThreadExecutor.execute(this);
    }

    @Override
    public void run() {
        // The server's current day is read before any delete is sent, so an item that is already
        // gone gets no delete request.
        startPullDataFromServer();
    }

    private void startPullDataFromServer() {
        mPullDataStatus = new AtomicInteger(COUNT_OF_PULL_TASKS);
        pullFoodDayFromRemote();
    }

    private void updatePullDataStatus(boolean success) {
        if (!success) {
            mPullingFailed = true;
        }
        if (mPullDataStatus.decrementAndGet() == 0) {
            if (!mPullingFailed) {
                // A fetched day goes to the existence check. When the response was empty, the
                // field is null and success is posted with a null day, with nothing saved.
                if (mPulledFoodDay != null) {
                    checkIfDeleteFoodItemExisted();
                } else {
                    DeleteFoodSessionEvent event =
                            new DeleteFoodSessionEvent(true, Event.ERROR_TYPE_NO_ERROR, mPulledFoodDay);
                    notifySuccess(event);
                }

            } else {
                // No constant is hidden here, so this resolves to Event's network error code, -2.
                DeleteFoodSessionEvent event = new DeleteFoodSessionEvent(false,
                        DeleteFoodSessionEvent.ERROR_TYPE_NETWORK_ERROR);
                notifyFailure(event);
            }
        }
    }

    private RequestListener<FoodSessionRequest> mDeleteFoodSessionListener =
            new RequestListener<FoodSessionRequest>() {

                @Override
                public void onResponse(FoodSessionRequest response) {
                    // Both a normal response and the 1106 error lead to the second fetch.
                    startPullDataFromServerAfterDel();
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    ShineRequestError shineError = (ShineRequestError) error;
                    // Precondition: errors that reach this listener are ShineRequestError
                    // instances, or the cast throws. Meta code 1106 continues as if the delete
                    // succeeded, and any other error is reported as a network error.
                    if (shineError.metaMessage != null && shineError.metaMessage.getCode() == 1106) {
                        startPullDataFromServerAfterDel();
                    } else {
                        DeleteFoodSessionEvent event = new DeleteFoodSessionEvent(false,
                                DeleteFoodSessionEvent.ERROR_TYPE_NETWORK_ERROR);
                        notifyFailure(event);
                    }
                }
            };

    private RequestListener<FoodDayRequest> mPullFoodDayListener =
            new RequestListener<FoodDayRequest>() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    updatePullDataStatus(false);
                }

                @Override
                public void onResponse(FoodDayRequest response) {
                    // An empty list leaves mPulledFoodDay null, which updatePullDataStatus treats
                    // as success with no day.
                    if (response.foodDays.size() > 0) {
                        mPulledFoodDay = response.foodDays.get(0);
                    }
                    updatePullDataStatus(true);
                }
            };

    private RequestListener<FoodDayRequest> mPullFoodDayAfterDelListener =
            new RequestListener<FoodDayRequest>() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed second fetch is reported as a failure after the delete has already
                    // gone through, and nothing is saved locally.
                    DeleteFoodSessionEvent event = new DeleteFoodSessionEvent(false,
                            DeleteFoodSessionEvent.ERROR_TYPE_NETWORK_ERROR);
                    notifyFailure(event);
                }

                @Override
                public void onResponse(FoodDayRequest response) {
                    // Success is posted with the day that comes back, or with an empty day for the
                    // date when the server has none left, so the local copy drops the deleted item.
                    if (response.foodDays.size() > 0) {
                        mPulledFoodDay = response.foodDays.get(0);
                    } else {
                        mPulledFoodDay = FoodDay.createEmptyInstance();
                        mPulledFoodDay.date = mDate;
                    }
                    FoodDayQueryManager.getInstance().batchSaveFoodDayToLocal(Collections.singletonList(mPulledFoodDay));
                    DeleteFoodSessionEvent event =
                            new DeleteFoodSessionEvent(true, Event.ERROR_TYPE_NO_ERROR, mPulledFoodDay);
                    notifySuccess(event);
                }
            };

    private void pullFoodDayFromRemote() {
        APIClient.FitnessApi.batchGetFoodDay(mDate, mDate, mPullFoodDayListener);
    }

    /**
     * Items are compared by value with equals, not by object identity, and the first match ends
     * the scan.
     */
    private void checkIfDeleteFoodItemExisted() {
        boolean isExist = false;
        List<FoodItem> foodItemdList = mPulledFoodDay.getItems();
        for (FoodItem item : foodItemdList) {
            if (item.getValue().equals(mFoodItem.getValue())) {
                isExist = true;
                break;
            }
        }
        if (isExist) {
            startDeleteDataFromServer();
        } else {
            // The item is already absent on the server. The fetched day is saved locally and
            // success is reported without a delete call.
            FoodDayQueryManager.getInstance().batchSaveFoodDayToLocal(Collections.singletonList(mPulledFoodDay));
            DeleteFoodSessionEvent event =
                    new DeleteFoodSessionEvent(true, Event.ERROR_TYPE_NO_ERROR, mPulledFoodDay);
            notifySuccess(event);
        }
    }

    private void startDeleteDataFromServer() {
        // The item's value serves as the id in the delete request.
        APIClient.FitnessApi.deleteFoodSession(mFoodItem.getValue(), mDeleteFoodSessionListener);
    }

    private void startPullDataFromServerAfterDel() {
        mPullDataStatus = new AtomicInteger(COUNT_OF_PULL_TASKS);
        pullFoodDayFromRemoteAfterDel();
    }

    private void pullFoodDayFromRemoteAfterDel() {
        APIClient.FitnessApi.batchGetFoodDay(mDate, mDate, mPullFoodDayAfterDelListener);
    }

    /**
     * Posts to the bus first and then calls the listener if one was given. notifyFailure follows
     * the same order.
     */
    private void notifySuccess(DeleteFoodSessionEvent event) {
        mUiBus.post(event);
        if (mListener != null) {
            mListener.onSuccess();
        }
    }

    private void notifyFailure(DeleteFoodSessionEvent event) {
        mUiBus.post(event);
        if (mListener != null) {
            mListener.onFailure();
        }
    }

}
