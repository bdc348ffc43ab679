/*
 * Deletes one heart rate session and then refreshes its day from the server. execute() queues the
 * object on the default JobExecutor, and run() then calls delete(). A session with a non-empty
 * server id is first deleted remotely through deleteListener. In either case pullFromServer()
 * fetches that session's heart rate day through pullListener, and the first day returned is saved
 * locally. Each path ends by posting an event on the bus and calling the optional listener.
 */
package com.obladex.prometheus.domain.deletesession;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.core.ShineRequestError;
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

/**
 * Deletes a heart rate session: a session with a server id is deleted on the server,
 * afterwards (or directly, when there is no server id) the heart rate day is pulled
 * from remote again and saved locally.
 */

public class DeleteHeartRateSessionUseCaseImp implements UseCase {
    private static final String TAG = "DeleteHeartRateSessionUseCaseImp";

    /**
     * Receives a DeleteHeartRateSessionEvent for both success and failure, before the listener is
     * called.
     */
    private Bus mBus;
    private final JobExecutor mThreadExecutor;

    /**
     * The server id decides whether a remote delete is needed, and the date of its heart rate day
     * sets the range of the pull.
     */
    private HeartRateSession mHearRateSession;

    /**
     * Optional; it may be null and is checked before each callback.
     */
    private UseCaseListener mListener;

    public interface UseCaseListener {
        public void onSuccess();
        public void onFailure();
    }

    public DeleteHeartRateSessionUseCaseImp(Bus bus, @NonNull HeartRateSession heartRateSession, UseCaseListener listener) {
        this.mBus = bus;
        this.mThreadExecutor = JobExecutor.getDefault();
        this.mHearRateSession = heartRateSession;
        this.mListener = listener;
    }

    /**
     * Posts to the bus first and calls the listener second, so bus subscribers get the event
     * before the listener's callback runs.
     */
    private void notifySuccess(DeleteHeartRateSessionEvent event) {
        mBus.post(event);
        if (mListener != null) {
            mListener.onSuccess();
        }
    }

    private void notifyFailure(DeleteHeartRateSessionEvent event) {
        mBus.post(event);
        if (mListener != null) {
            mListener.onFailure();
        }
    }

    /**
     * Nothing is deleted on the caller's thread; the work starts only when the executor calls
     * run().
     */
    @Override
    public void execute() {
        mThreadExecutor.execute(this);
    }

    @Override
    public void run() {
        delete();
    }

    private void delete() {
        MLog.i(TAG, "deleting...");
        // A null or empty server id means there is no remote copy to delete, so only the day is
        // refreshed.
        if (TextUtils.isEmpty(mHearRateSession.getServerId())) {
            pullFromServer();
        } else {
            APIClient.FitnessApi.deleteHeartRate(mHearRateSession.getServerId(), deleteListener);
        }
    }

    /**
     * A successful remote delete is followed by the same refresh as the no-server-id case.
     */
    private RequestListener<HeartRateSessionRequest> deleteListener =
            new RequestListener<HeartRateSessionRequest>() {
        @Override
        public void onResponse(HeartRateSessionRequest response) {
            pullFromServer();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            MLog.i(TAG, "" + error);
            // A ShineRequestError whose meta code is 1106 is handled like a successful delete and
            // continues with the pull. Any other error, including one without a meta message,
            // fails with code -2.
            if (error instanceof ShineRequestError) {
                ShineRequestError shineRequestError = (ShineRequestError) error;
                if (shineRequestError.metaMessage != null && shineRequestError.metaMessage.getCode() == 1106) {
                    /**
                     * The session requested to be deleted has been deleted on server.
                     */
                    pullFromServer();
                    return;
                }
            }

            notifyFailure(DeleteHeartRateSessionEvent.failure(-2));
        }
    };

    private RequestListener<HeartRateDayRequest> pullListener =
            new RequestListener<HeartRateDayRequest>() {
        @Override
        public void onResponse(HeartRateDayRequest response) {
            // Only the first day of the response is used, since the pull covers a single date.
            // Otherwise success is reported with a null day and nothing is saved.
            if (CollectionUtils.isNotEmpty(response.heartRateDayList)) {
                saveToLocal(response.heartRateDayList.get(0));
            } else {
                notifySuccess(DeleteHeartRateSessionEvent.success(null));
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            notifyFailure(DeleteHeartRateSessionEvent.failure(-2));
        }
    };

    private void pullFromServer() {
        MLog.i(TAG, "Pull from server...");
        // The start and end dates are both the session's day, so the request covers exactly that
        // one day.
        APIClient.FitnessApi.getHeartRateDay(mHearRateSession.getHeartRateDay().getDate(),
                mHearRateSession.getHeartRateDay().getDate(),
                pullListener);
    }

    private void saveToLocal(HeartRateDay heartRateDay) {
        MLog.i(TAG, "Save to local...");
        // Saving happens before the notification, so the success event already refers to the
        // stored day.
        HeartRateDayQueryManager.getInstance().save(heartRateDay);
        notifySuccess(DeleteHeartRateSessionEvent.success(heartRateDay));
    }
}
