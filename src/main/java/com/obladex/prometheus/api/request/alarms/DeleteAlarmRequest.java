/*
 * Builds a POST with no body to the delete path of one alarm, addressed by the pedometer's server
 * id and the alarm's server id. No result fields are read from the response.
 */
package com.obladex.prometheus.api.request.alarms;

import com.android.volley.Request;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.model.Alarm;

import java.util.Properties;

import org.json.JSONObject;

public class DeleteAlarmRequest extends PrometheusJsonObjectRequest<DeleteAlarmRequest> {

    public static DeleteAlarmRequest buildDeleteAlarmRequest(Alarm alarm, RequestListener<DeleteAlarmRequest> listener) {
        DeleteAlarmRequest createAlarmRequest = new DeleteAlarmRequest(null, "device/pedometers/" + alarm.pedometerServerId + "/alarms/" + alarm.getServerId() + "/delete", null, listener);
        // Deletion is a POST to a path ending in /delete, not an HTTP DELETE.
        createAlarmRequest.setMethod(Request.Method.POST);
        return createAlarmRequest;
    }

    private DeleteAlarmRequest(JSONObject jsonRequest, String urlPhrase, Properties parametersForGet, RequestListener<DeleteAlarmRequest> listener) {
        super(jsonRequest, urlPhrase, parametersForGet, listener);
    }
}
