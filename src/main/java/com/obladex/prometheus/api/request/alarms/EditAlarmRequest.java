/*
 * Sends the same four alarm fields as the create request, but to the edit path of an existing
 * alarm, which needs the alarm's server id as well as the pedometer's. The class does not override
 * buildResult and declares no result fields.
 */
package com.obladex.prometheus.api.request.alarms;

import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.model.Alarm;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class EditAlarmRequest extends PrometheusJsonObjectRequest<EditAlarmRequest> {

    public static EditAlarmRequest buildEditAlarmRequest(Alarm alarm, RequestListener<EditAlarmRequest> listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(PARAM_NAME_ENABLED, alarm.enabled);
            jsonObject.put(PARAM_NAME_TIME_OFFSET_SECS, alarm.timeOffsetSecs);
            jsonObject.put(PARAM_NAME_WINDOW_SECS, alarm.windowSecs);
            jsonObject.put(PARAM_NAME_REPEAT_TYPE, alarm.repeatType);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        // Pedometer id 7 and alarm id 3 give "device/pedometers/7/alarms/3/edit". The method stays
        // at the base class default.
        return new EditAlarmRequest(jsonObject, "device/pedometers/" + alarm.pedometerServerId + "/alarms/" + alarm.getServerId() + "/edit", null, listener);
    }

    private EditAlarmRequest(JSONObject jsonRequest, String urlPhrase, Properties parametersForGet, RequestListener<EditAlarmRequest> listener) {
        super(jsonRequest, urlPhrase, parametersForGet, listener);
    }

    private static final String PARAM_NAME_ENABLED = "enabled";
    private static final String PARAM_NAME_TIME_OFFSET_SECS = "time_offset_secs";
    private static final String PARAM_NAME_WINDOW_SECS = "window_secs";
    private static final String PARAM_NAME_REPEAT_TYPE = "repeat_type";
}
