/*
 * Posts a passcode to the confirm path. buildResult then copies the "code" field of the parsed
 * response onto this request for the listener.
 */
package com.obladex.prometheus.api.request.auth;

import com.android.volley.Request;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckPasscodeRequest extends PrometheusJsonObjectRequest<CheckPasscodeRequest> {

    @Expose
    @SerializedName("code")
    public String code;

    /**
     * The passcode goes in the body under "code". A JSON failure is only printed, so the body may
     * be sent without that key.
     */
    public static CheckPasscodeRequest buildRequest(final String passcode, RequestListener<CheckPasscodeRequest> listener) {
        JSONObject object = new JSONObject();
        try {
            object.put("code", passcode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CheckPasscodeRequest generateCodeRequest = new CheckPasscodeRequest(object, "auth_code/confirm", null, listener);
        generateCodeRequest.setMethod(Request.Method.POST);
        return generateCodeRequest;
    }

    @Override
    protected void buildResult(Object result) {
        // Only code is copied from the parsed response object; nothing else on it is kept.
        code = ((CheckPasscodeRequest) result).code;
    }

    private CheckPasscodeRequest(JSONObject jsonRequest, String urlPhrase, Properties parametersForGet, RequestListener<CheckPasscodeRequest> listener) {
        super(jsonRequest, urlPhrase, parametersForGet, listener);
    }
}
