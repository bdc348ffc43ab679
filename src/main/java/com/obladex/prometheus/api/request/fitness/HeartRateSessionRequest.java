/*
 * Inserts or deletes a heart-rate session. createTagRequest serializes the HeartRateSession with
 * Gson, adds a date key to the resulting object and posts it to heart_rate/insert.
 * createDeleteRequest posts only the id to heart_rate/delete, and the class declares no response
 * fields.
 */
package com.obladex.prometheus.api.request.fitness;

import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.model.HeartRateSession;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class HeartRateSessionRequest extends PrometheusJsonObjectRequest {
    public HeartRateSessionRequest(JSONObject jsonBody, String urlPhrase, Properties parametersForGet, RequestListener listener) {
        super(jsonBody, urlPhrase, parametersForGet, listener);
    }

    public static HeartRateSessionRequest createTagRequest(String strDate, HeartRateSession session, RequestListener<HeartRateSessionRequest> listener) {
        // Starts as null: if parsing the serialized session throws, the JSONException is printed
        // and the request is built with a null body.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(PrometheusUtils.gson.toJson(session));
            // The date is added after serialization, so it replaces any date key the session
            // itself produced.
            jsonObject.put("date", strDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new HeartRateSessionRequest(jsonObject, "fitness/heart_rate/insert", null, listener);
    }

    public static HeartRateSessionRequest createDeleteRequest(String strHeartRateId,  RequestListener<HeartRateSessionRequest> listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", strHeartRateId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new HeartRateSessionRequest(jsonObject, "fitness/heart_rate/delete", null, listener);
    }
}
