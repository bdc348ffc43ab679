/*
 * Builds a request to sketch/users/delete_user_by_id with no body and no parameters, and switches
 * its HTTP method to Volley's DELETE before returning it. The class declares no response fields
 * and overrides no buildResult.
 */
package com.obladex.prometheus.api.request.profile;

import com.android.volley.Request;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;

import java.util.Properties;

import org.json.JSONObject;

public class DeleteAccountRequest extends PrometheusJsonObjectRequest<DeleteAccountRequest> {

    public DeleteAccountRequest(JSONObject jsonPost, String url, Properties paramProperties, RequestListener<DeleteAccountRequest> listener) {
        super(jsonPost, url, paramProperties, listener);
    }

    public static DeleteAccountRequest buildRequest(RequestListener<DeleteAccountRequest> listener){
        DeleteAccountRequest deleteAccountRequest = new DeleteAccountRequest(null, "sketch/users/delete_user_by_id", null, listener);
        // HTTP DELETE
        deleteAccountRequest.setMethod(Request.Method.DELETE);
        return deleteAccountRequest;
    }
}
