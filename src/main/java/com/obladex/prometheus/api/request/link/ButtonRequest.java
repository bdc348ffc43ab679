/*
 * Reads and writes a device's button mappings at button/mappings and keeps the Button object from
 * the response. buildGetButtonRequest sends the serial number as the serial_number parameter with
 * no JSON body. buildUpdateButtonRequest serializes a Button with the shared Gson instance and
 * nests it under a "button" key. The constructor is private, so these two factories are the only
 * way to create a request, and buildResult copies the parsed button onto this instance.
 */
package com.obladex.prometheus.api.request.link;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.link.model.Button;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class ButtonRequest extends PrometheusJsonObjectRequest<ButtonRequest> {
    @Expose
    @SerializedName("button")
    public Button button;


    private ButtonRequest(JSONObject jsonBody, String url,
                          Properties paramProperties, RequestListener<ButtonRequest> listener) {
        super(jsonBody, url, paramProperties, listener);
    }

    public static ButtonRequest buildGetButtonRequest(String deviceSerialNumber, RequestListener<ButtonRequest> listener) {
        Properties params = new Properties();
        params.put("serial_number", deviceSerialNumber);
        return new ButtonRequest(null, "button/mappings", params, listener);
    }

    @Override
    protected void buildResult(Object parseResult) {
        ButtonRequest result = (ButtonRequest) parseResult;
        // parseResult must be a ButtonRequest, or the cast throws ClassCastException.
        button = result.button;
    }

    public static ButtonRequest buildUpdateButtonRequest(Button button, RequestListener<ButtonRequest> listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The Gson output is parsed back into a JSONObject so it nests as an object under
            // "button" rather than as a quoted string.
            String jsonData = PrometheusUtils.gson.toJson(button);
            JSONObject buttonObj = new JSONObject(jsonData);
            jsonObject.put("button", buttonObj);
        } catch (JSONException e) {
            // On JSONException the stack trace is printed and the request is still returned, with
            // whatever body was built so far.
            e.printStackTrace();
        }
        return new ButtonRequest(jsonObject, "button/mappings", null, listener);
    }
}
