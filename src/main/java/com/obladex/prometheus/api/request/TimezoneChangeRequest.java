/*
 * Posts a timezone change as a JSON body to timeline/insert_timezone_change and keeps the id field
 * of the reply.
 */
package com.obladex.prometheus.api.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.model.TimelineSession;

import java.util.Properties;

import org.json.JSONObject;

public class TimezoneChangeRequest extends PrometheusJsonObjectRequest<TimezoneChangeRequest> {

    @Expose
    @SerializedName("id")
    public String id;

    /**
     * Has no JSON mapping and is never set in this class, so it holds only what a caller assigns.
     */
    public TimelineSession session;

    public TimezoneChangeRequest(JSONObject jsonRequest, String urlPhrase, Properties parametersForGet,
            RequestListener<TimezoneChangeRequest> listener) {
        super(jsonRequest, urlPhrase, parametersForGet, listener);
    }

    public static TimezoneChangeRequest buildInsertTimezoneChangeRequest(JSONObject jsonObject,
            RequestListener<TimezoneChangeRequest> listener) {
        return new TimezoneChangeRequest(jsonObject, "timeline/insert_timezone_change", null,
                listener);
    }

    /**
     * Copies only id, so session is left as the caller set it.
     */
    @Override
    protected void buildResult(Object result) {
        id = ((TimezoneChangeRequest) result).id;
    }

}
