package unnamed;

import com.obladex.prometheus.model.SleepSessionRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads a batch of synced sleep sessions; the batch's timestamp keeps a batch from being queued
 * twice.
 */
public class SleepSessionUpload extends SyncDataRequest<SleepSessionUpload> {

    public SleepSessionUpload(int timestamp, JSONObject body, ResponseListener<SleepSessionUpload> listener) {
        super(timestamp, body, "fitness/sleep/batch_insert", null, listener);
    }

    public static SleepSessionUpload create(SleepSessionRequest sessions, ResponseListener<SleepSessionUpload> listener) throws JSONException {
        JSONObject body = new JSONObject(NetworkUtils.gson.toJson(sessions));
        return new SleepSessionUpload((int) sessions.timestamp, body, listener);
    }
}
