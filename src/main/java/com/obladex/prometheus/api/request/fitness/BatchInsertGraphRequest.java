/*
 * Uploads graph sessions to graph/batch_insert. The GraphSessionRequest model is serialized to
 * JSON text and parsed back into the body, and its timestamp goes to SyncDataRequest. Unlike the
 * activity upload, it keeps the inherited request queue.
 */
package com.obladex.prometheus.api.request.fitness;

import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.core.promise.SyncDataRequest;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.model.GraphSessionRequest;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class BatchInsertGraphRequest extends SyncDataRequest<BatchInsertGraphRequest>{

	/**
	 * Private, so buildRequest is the only way to create one.
	 */
	private BatchInsertGraphRequest(int syncDataTimestamp,
			JSONObject jsonRequest, String part, Properties para,
			RequestListener<BatchInsertGraphRequest> requestListener) {
		super(syncDataTimestamp, jsonRequest, part, para, requestListener);
	}

	public static BatchInsertGraphRequest buildRequest(GraphSessionRequest graphs,
			RequestListener<BatchInsertGraphRequest> requestListener) throws JSONException {
		String postJson = PrometheusUtils.gson.toJson(graphs);
		JSONObject jsonObject = new JSONObject(postJson);
		// The timestamp is narrowed with an int cast to fit the constructor.
		return new BatchInsertGraphRequest((int)graphs.timestamp, jsonObject, "fitness/graph/batch_insert", null, requestListener);
	}

}
