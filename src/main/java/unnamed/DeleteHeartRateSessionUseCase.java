/*
 * Deletes one heart-rate session on the server, then downloads that session's day again and stores
 * the result locally. start hands the use case to the shared executor, and run begins the chain by
 * calling delete. Control then passes through the response listeners, and every branch ends in
 * notifySuccess or notifyFailure, which post a HeartRateDayResult on the bus and then tell the
 * optional callback.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.obladex.prometheus.common.utils.CollectionUtils;
import com.obladex.prometheus.model.HeartRateDay;
import com.obladex.prometheus.model.HeartRateSession;
import com.squareup.otto.Bus;

public class DeleteHeartRateSessionUseCase implements UseCase {
    public final UseCaseExecutor executor;
    public HeartRateSession session;
    public Bus bus;
    public Callback callback;

    public interface Callback {
        void onFailure();

        void onSuccess();
    }

    public DeleteHeartRateSessionUseCase(Bus bus, HeartRateSession session, Callback callback) {
        this.bus = bus;
        this.executor = UseCaseExecutor.getInstance();
        this.session = session;
        this.callback = callback;
    }

    /**
     * When the delete succeeds, the day is pulled again rather than edited locally, so the stored
     * day reflects the server's state after the removal.
     */
    public ResponseListener<DeleteSessionResponse> deleteListener = new ResponseListener<DeleteSessionResponse>() {
        @Override
        public void onResponse(DeleteSessionResponse response) {
            pullFromServer();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            RemoteLogger.logDebug("DeleteHeartRateSessionUseCaseImp", "" + error);
            // Code 1106 from the server is handled like a successful delete
            if (error instanceof MetaMessageError) {
                MetaMessageError messageError = (MetaMessageError) error;
                if (messageError.metaMessage.getCode() == 1106) {
                    pullFromServer();
                    return;
                }
            }
            // Any other delete error ends the chain with result code -2, and the day is not
            // refreshed.
            notifyFailure(HeartRateDayResult.ofCode(-2));
        }
    };


    /**
     * The server response is treated as a list of days, and only its first entry is used.
     */
    public ResponseListener<HeartRateDaysResponse> pullListener = new ResponseListener<HeartRateDaysResponse>() {
        @Override
        public void onResponse(HeartRateDaysResponse response) {
            if (CollectionUtils.isNotEmpty(response.days)) {
                saveToLocal(response.days.get(0));
            } else {
                // An empty or missing day list still counts as success. The posted result carries
                // a null day, and nothing is written locally.
                notifySuccess(HeartRateDayResult.ofDay(null));
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            notifyFailure(HeartRateDayResult.ofCode(-2));
        }
    };


    /**
     * The bus post always happens first, and the callback runs only after it and only when one was
     * given. The success path follows the same order.
     */
    public final void notifyFailure(HeartRateDayResult res) {
        bus.post(res);
        if(callback != null){
            callback.onFailure();
        }

    }

    public final void notifySuccess(HeartRateDayResult res) {
        bus.post(res);
        if(callback != null){
            callback.onSuccess();
        }
    }

    @Override
    public void run() {
        delete();
    }

    @Override
    public void start() {
        // The executor receives this object, and run then starts the delete.
        executor.handle(this);
    }


    public final void delete() {
        RemoteLogger.logDebug("DeleteHeartRateSessionUseCaseImp", "deleting...");
        // A session with no server id, whether null or empty, was never sent to the server. The
        // delete request is skipped, and the day is simply pulled again.
        if (TextUtils.isEmpty(session.getServerId())) {
            pullFromServer();
        } else {
            SyncRequests.healthData.deleteSession(session.getServerId(), deleteListener);
        }
    }

    public final void pullFromServer() {
        RemoteLogger.logDebug("DeleteHeartRateSessionUseCaseImp", "Pull from server...");
        // The same date is passed as both the start and the end, which limits the request to the
        // session's own day.
        SyncRequests.healthData.pullDaysInRange(session.getHeartRateDay().getDate(), session.getHeartRateDay().getDate(), pullListener);
    }


    /**
     * The day is saved before success is posted, so anyone reacting to the bus event finds it
     * already in the repository.
     */
    public final void saveToLocal(HeartRateDay day) {
        RemoteLogger.logDebug("DeleteHeartRateSessionUseCaseImp", "Save to local...");
        HeartRateDayRepository.getInstance().saveDay(day);
        notifySuccess(HeartRateDayResult.ofDay(day));
    }

}
