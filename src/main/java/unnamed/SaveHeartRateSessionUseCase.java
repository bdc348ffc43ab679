/*
 * Saves a heart-rate session in two server steps, then stores the outcome locally. execute only
 * enqueues the use case on the shared sync manager, and the upload starts when run is invoked. A
 * successful upload triggers a pull of heart-rate days, and the first returned day is saved and
 * posted on the bus. A failure in either request posts status -2, so subscribers cannot tell which
 * step failed.
 */
package unnamed;

import com.android.volley.VolleyError;
import com.obladex.prometheus.model.HeartRateDay;
import com.obladex.prometheus.model.HeartRateSession;
import com.squareup.otto.Bus;

public class SaveHeartRateSessionUseCase implements FoodRequestHandler {

    public Bus bus;

    public HeartRateSession session;

    public String sessionId;

    public final FoodSyncManager dataStore;

    public SaveHeartRateSessionUseCase(Bus bus, String sessionId, HeartRateSession session) {
        this.bus = bus;
        // Shared singleton queue that decides when run is called.
        this.dataStore = FoodSyncManager.getInstance();
        this.session = session;
        this.sessionId = sessionId;
    }

    @Override
    public void execute() {
        dataStore.enqueue(this);
    }

    @Override
    public void run() {
        uploadToServer();
    }

    public final void pullFromServer() {
        RemoteLogger.logDebug("SaveHeartRateSessionUseCaseImp", "Pull from server...");
        // sessionId is passed as both request arguments.
        SyncRequests.heartRateApi.getHeartRateDays(sessionId, sessionId, pullCallback);
    }

    public final void uploadToServer() {
        RemoteLogger.logDebug("SaveHeartRateSessionUseCaseImp", "Upload to server...");
        SyncRequests.heartRateApi.uploadHeartRateSession(sessionId, session, uploadCallback);
    }

    public final void saveToLocal(HeartRateDay heartRateDay) {
        RemoteLogger.logDebug("SaveHeartRateSessionUseCaseImp", "Save to local...");
        HeartRateDayRepository.getInstance().saveDay(heartRateDay);
        // The event is posted only after the repository save, so subscribers reacting to it can
        // read the stored day.
        bus.post(EventFactory.ofDay(heartRateDay));
    }

    /**
     * Field initializers run before the constructor body, so both callbacks exist before execute
     * can be called.
     */
    public ResponseListener<HeartRateSessionResponse> uploadCallback = new ResponseListener<HeartRateSessionResponse>() {
        @Override
        public void onResponse(HeartRateSessionResponse response) {
            pullFromServer();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            bus.post(EventFactory.ofStatus(-2));
        }
    };

    public ResponseListener<HeartRateDaysResponse> pullCallback = new ResponseListener<HeartRateDaysResponse>() {
        @Override
        public void onResponse(HeartRateDaysResponse response) {
            // Only the first returned day is stored. An empty or absent list still posts a day
            // event, carrying null, so listeners always get an answer.
            if (CollectionUtils.isNotEmpty(response.heartRateDays)) {
                saveToLocal(response.heartRateDays.get(0));
            } else {
                bus.post(EventFactory.ofDay(null));
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            bus.post(EventFactory.ofStatus(-2));
        }
    };
}
