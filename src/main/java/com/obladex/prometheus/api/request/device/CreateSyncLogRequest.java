package com.obladex.prometheus.api.request.device;

import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;

import org.json.JSONObject;

/**
 * Sends a sync log JSON body; buildResult is empty, so nothing from the response is kept on this
 * object.
 */
public class CreateSyncLogRequest extends PrometheusJsonObjectRequest<CreateSyncLogRequest> {

    public CreateSyncLogRequest(JSONObject paramJSONObject,
                                RequestListener<CreateSyncLogRequest> paramRequestListener) {
        super(paramJSONObject, "sync_logs/create", null, paramRequestListener);
    }


    @Override
    protected void buildResult(Object data) {
    }
}
