package com.obladex.prometheus.api.request.profile;

import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;

import java.util.Properties;

import org.json.JSONObject;

/**
 * Declares no response fields and does not override buildResult, so listeners learn only success
 * or failure.
 */
public class DeleteAccountRequest extends PrometheusJsonObjectRequest<DeleteAccountRequest> {

    public DeleteAccountRequest(JSONObject jsonPost, String url, Properties paramProperties, RequestListener<DeleteAccountRequest> paramRequestListener) {
        super(jsonPost, url, paramProperties, paramRequestListener);
    }

    public static DeleteAccountRequest buildRequest(RequestListener<DeleteAccountRequest> paramRequestListener){
        // No body and no query parameters are attached.
        DeleteAccountRequest deleteAccountRequest = new DeleteAccountRequest(null, "sketch/users/delete_user_by_id", null, paramRequestListener);
        // HTTP DELETE
        deleteAccountRequest.setMethod(3);
        return deleteAccountRequest;
    }
}
