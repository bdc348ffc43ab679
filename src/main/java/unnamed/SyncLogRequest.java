/*
 * Builds a request that uploads one sync log, serialized to JSON and wrapped under a "log" key, to
 * a relative sync-log endpoint with no extra headers.
 */
package unnamed;

import com.obladex.prometheus.model.SyncLog;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncLogRequest extends SyncDataRequest<SyncLogRequest> {

  public SyncLogRequest(int syncId, JSONObject body, String url,
      Properties headers, ResponseListener<SyncLogRequest> listener) {
    super(syncId, body, url, headers, listener);
  }

  public static SyncLogRequest create(SyncLog syncLog,
      ResponseListener<SyncLogRequest> listener) throws JSONException {
    JSONObject logObject = new JSONObject(JsonUtils.serializer.toJson(syncLog));

    JSONObject body = new JSONObject();
    body.put("log", logObject);

    // The long start time is narrowed to int for the sync id, which keeps only its low 32 bits, so
    // 4294967297 becomes 1.
    return new SyncLogRequest((int) syncLog.getStartTime(), body, "device/sync_logs/create",
        null, listener);
  }

}
