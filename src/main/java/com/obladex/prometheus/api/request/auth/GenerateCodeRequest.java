/*
 * Posts an app id to the code-generation path. The code the server returns reaches the listener
 * through the code field, which buildResult copies from the parsed response.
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

public class GenerateCodeRequest extends PrometheusJsonObjectRequest<GenerateCodeRequest> {

    @Expose
    @SerializedName("code")
    public String code;

    /**
     * The app id goes in the body under "app_id". A JSON failure is only printed, so the request
     * is still built and may lack that key.
     */
    public static GenerateCodeRequest buildRequest(final String appId, RequestListener<GenerateCodeRequest> listener) {
        JSONObject object = new JSONObject();
        try {
            object.put("app_id", appId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GenerateCodeRequest generateCodeRequest = new GenerateCodeRequest(object, "sketch/users/gen_code", null, listener);
        generateCodeRequest.setMethod(Request.Method.POST);
        return generateCodeRequest;
    }

    @Override
    protected void buildResult(Object result) {
        code = ((GenerateCodeRequest) result).code;
    }

    private GenerateCodeRequest(JSONObject jsonRequest, String urlPhrase, Properties parametersForGet, RequestListener<GenerateCodeRequest> listener) {
        super(jsonRequest, urlPhrase, parametersForGet, listener);
    }
}
