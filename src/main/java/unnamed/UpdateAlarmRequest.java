package unnamed;

import com.obladex.prometheus.model.Alarm;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves the changed fields of an alarm that the server already holds.
 */
public class UpdateAlarmRequest extends BaseResult<UpdateAlarmRequest> {

    public UpdateAlarmRequest(JSONObject body, String url, ResponseListener<UpdateAlarmRequest> listener) {
        super(body, url, null, listener);
    }

    public static UpdateAlarmRequest create(Alarm alarm, ResponseListener<UpdateAlarmRequest> listener) {
        JSONObject body = new JSONObject();
        try {
            body.put("enabled", alarm.enabled);
            body.put("time_offset_secs", alarm.timeOffsetSecs);
            body.put("window_secs", alarm.windowSecs);
            body.put("repeat_type", alarm.repeatType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new UpdateAlarmRequest(body,
                "device/pedometers/" + alarm.pedometerServerId + "/alarms/" + alarm.getServerId() + "/edit", listener);
    }
}
