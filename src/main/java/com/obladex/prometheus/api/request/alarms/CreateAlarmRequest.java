/*
 * Builds a request that sends an alarm's enabled flag, time offset, window and repeat type as a
 * JSON body to the alarms path of the alarm's pedometer. It then reads the returned alarm into the
 * alarm field. Instances come only from the static factory, because the constructor is private.
 */
package com.obladex.prometheus.api.request.alarms;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.model.Alarm;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateAlarmRequest extends PrometheusJsonObjectRequest<CreateAlarmRequest> {

    /**
     * Gson fills this from the response's "alarm" object, and buildResult copies it onto the
     * request the listener sees.
     */
    @Expose
    @SerializedName("alarm")
    public Alarm alarm;

    public static CreateAlarmRequest buildCreateAlarmRequest(Alarm alarm, RequestListener<CreateAlarmRequest> listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(PARAM_NAME_ENABLED, alarm.enabled);
            jsonObject.put(PARAM_NAME_TIME_OFFSET_SECS, alarm.timeOffsetSecs);
            jsonObject.put(PARAM_NAME_WINDOW_SECS, alarm.windowSecs);
            jsonObject.put(PARAM_NAME_REPEAT_TYPE, alarm.repeatType);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        // No HTTP method is set here, so the base class default applies. Pedometer id 7 gives the
        // path "device/pedometers/7/alarms".
        return new CreateAlarmRequest(jsonObject, "device/pedometers/" + alarm.pedometerServerId + "/alarms", null, listener);
    }

    @Override
    protected void buildResult(Object result) {
        alarm = ((CreateAlarmRequest)result).alarm;
    }

    private CreateAlarmRequest(JSONObject jsonRequest, String urlPhrase, Properties parametersForGet, RequestListener<CreateAlarmRequest> listener) {
        super(jsonRequest, urlPhrase, parametersForGet, listener);
    }

    private static final String PARAM_NAME_ENABLED = "enabled";
    private static final String PARAM_NAME_TIME_OFFSET_SECS = "time_offset_secs";
    private static final String PARAM_NAME_WINDOW_SECS = "window_secs";
    private static final String PARAM_NAME_REPEAT_TYPE = "repeat_type";
}
