package com.obladex.prometheus.api.request.device;

import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.core.promise.SyncDataRequest;

import org.json.JSONObject;

/**
 * Sends a sync log JSON body; buildResult is empty, so nothing from the response is kept on this
 * object. The sync data timestamp is the log's start time, the key it is deleted by once sent.
 */
public class CreateSyncLogRequest extends SyncDataRequest<CreateSyncLogRequest> {

    public CreateSyncLogRequest(int startTime, JSONObject jsonPost,
                                RequestListener<CreateSyncLogRequest> listener) {
        super(startTime, jsonPost, "sync_logs/create", null, listener);
    }


    @Override
    protected void buildResult(Object data) {
    }
}
