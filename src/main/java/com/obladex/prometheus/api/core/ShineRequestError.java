/*
 * Error delivered by the request classes in place of Volley's, carrying the caller's customData
 * and the failed response. When a response came back and its status is not 503, the body is
 * decoded and parsed with Gson. A "meta" block goes to metaMessage; otherwise the body is read as
 * an ErrorMessage. A listener can check metaMessage, then errorMessage, then
 * customNetworkResponse.
 */
package com.obladex.prometheus.api.core;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.model.MetaMessage;

import java.io.UnsupportedEncodingException;

/**
 * Common ShineRequestError implementation
 */
public class ShineRequestError extends VolleyError {

    private final String TAG = getClass().getSimpleName();

    @Expose
    @SerializedName("meta")
    public MetaMessage metaMessage;

    public ErrorMessage errorMessage;

    public Object customData;

    /**
     * The response of the failed request, or null when none came.
     */
    public NetworkResponse customNetworkResponse;

    public ShineRequestError(VolleyError error, Object customData) {
        super(error.networkResponse);
        // With no response, only customData and a null customNetworkResponse are set.
        this.customData = customData;
        this.customNetworkResponse = error.networkResponse;
        if (error.networkResponse != null) {
            // A 503 skips parsing, so metaMessage and errorMessage stay null.
            if (error.networkResponse.statusCode != 503) {
                try {
                    String jsonString = new String(error.networkResponse.data,
                            HttpHeaderParser.parseCharset(error.networkResponse.headers));

                    MLog.d(TAG, "jsonString is " + jsonString);
                    if (!TextUtils.isEmpty(jsonString)) {
                        // Gson builds a throwaway instance of the runtime class only to read its
                        // "meta" key.
                        ShineRequestError shineRequestError = PrometheusUtils.gson.fromJson(jsonString, getClass());
                        if (shineRequestError != null && shineRequestError.metaMessage != null) {
                            metaMessage = shineRequestError.metaMessage;
                        } else {
                            // didn't parse metaMessage - try ErrorMessage instead
                            errorMessage = PrometheusUtils.gson.fromJson(jsonString, ErrorMessage.class);
                        }
                    }
                } catch (UnsupportedEncodingException | JsonSyntaxException e) {
                    // A bad charset or malformed JSON leaves both parsed fields null, and the
                    // error is still delivered.
                    e.printStackTrace();
                }
            }
        }
    }
}
