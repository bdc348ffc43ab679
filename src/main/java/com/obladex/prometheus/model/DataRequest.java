/*
 * Turns a stored DataRequestModel into a sync request. The builder parses the saved body text into
 * a JSONObject, picks the upload path from the model's data type, and passes both with the
 * listener to the SyncDataRequest base class.
 */
package com.obladex.prometheus.model;

import java.util.Properties;

import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.core.promise.SyncDataRequest;
import org.json.JSONException;
import org.json.JSONObject;

public class DataRequest extends SyncDataRequest<DataRequest> {
    public DataRequest(int method, JSONObject bodyJson, String path, Properties query,
                       RequestListener<DataRequest> listener) {
        super(method, bodyJson, path, query, listener);
    }

    public static DataRequest buildInsertDataRequest(DataRequestModel dataRequestModel,
                                                     RequestListener<DataRequest> listener) {
        JSONObject requestJson = null;
        // If the saved body is not valid JSON, the stack trace is printed and requestJson stays
        // null, and the request is still built.
        try {
            requestJson = new JSONObject(dataRequestModel.requestBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only the drive data type yields a non-empty path; every other type gets empty text.
        String url = dataRequestModel.getUploadUrlPhrase(dataRequestModel.dataType);
        return new DataRequest((int) dataRequestModel.timestamp, requestJson, url, null, listener);
    }
}
