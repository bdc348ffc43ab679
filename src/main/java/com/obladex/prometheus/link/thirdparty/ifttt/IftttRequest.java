/*
 * Builds calls to the developer backend that relays button events to IFTTT and checks whether the
 * IFTTT channel is connected. Both paths are appended to PrometheusConfig.developerUrlBase and
 * carry the given token. buildResult reads the check's response into connect.
 */
package com.obladex.prometheus.link.thirdparty.ifttt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.thirdparty.ExternalApiRequest;
import com.obladex.prometheus.app.PrometheusConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class IftttRequest extends ExternalApiRequest<IftttRequest> {

    /**
     * Read back from the check response. It stays false until buildResult copies it in.
     */
    @Expose
    @SerializedName("connected")
    public boolean connect;

    private static String IFTTT_SERVICE_URL = "/datarouter/custom_api/ifttt/v1/evlaria_event/button";
    private static String IFTTT_VERIFY_ENABLE_CHANNEL = "/appgallery/ifttt/isConnected";

    private IftttRequest(JSONObject postParams, String urlPath, Properties getParams,
                         RequestListener<IftttRequest> listener) {
        super(postParams, PrometheusConfig.developerUrlBase + urlPath, getParams, listener);
    }

    public static IftttRequest buildVerifyEnableChangeRequest(String evlariaToken, RequestListener<IftttRequest> listener) {
        IftttRequest request = new IftttRequest(null, IFTTT_VERIFY_ENABLE_CHANNEL, null, listener);
        request.setAuthToken(evlariaToken);
        return request;
    }

    public static IftttRequest buildSendCommandRequest(String evlariaToken, String serialNo,
                                                       String modelType, String eventType,
                                                       RequestListener<IftttRequest> listener) {
        // The body has four string fields. A null argument makes JSONObject drop that key rather
        // than store a null.
        JSONObject result = new JSONObject();
        try {
            result.put("SerialNo", serialNo);
            result.put("ModelType", modelType);
            result.put("EventType", eventType);
            // OccurredAt uses the device's default time zone, millisecond precision and no zone
            // offset. It is taken when the request is built, not when it is sent.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            Date now = new Date();
            String strDate = sdf.format(now);
            result.put("OccurredAt", strDate);
        } catch (JSONException e) {

        }
        IftttRequest request = new IftttRequest(result, IFTTT_SERVICE_URL, null, listener);
        request.setAuthToken(evlariaToken);
        return request;
    }

    @Override
    protected void buildResult(Object obj) {
        // obj must be an IftttRequest, and only connect is copied from it.
        IftttRequest request = (IftttRequest) obj;
        this.connect = request.connect;
    }
}
