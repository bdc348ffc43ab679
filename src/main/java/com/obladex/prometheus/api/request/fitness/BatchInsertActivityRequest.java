/*
 * Uploads a batch of activity sessions. buildRequest serializes the model object to JSON text with
 * the shared Gson instance, parses it back into a JSONObject body and hands the model's timestamp
 * to SyncDataRequest. getRequestQueue sends these requests through the activity queue of the
 * PrometheusApi singleton rather than the inherited queue.
 */
package com.obladex.prometheus.api.request.fitness;

import com.obladex.prometheus.api.core.PrometheusApi;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.core.RequestQueue;
import com.obladex.prometheus.api.core.promise.SyncDataRequest;
import com.obladex.prometheus.common.utils.PrometheusUtils;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class BatchInsertActivityRequest extends SyncDataRequest<BatchInsertActivityRequest>{

	private BatchInsertActivityRequest(int syncDataTimestamp,
			JSONObject jsonRequest, String part, Properties para,
			RequestListener<BatchInsertActivityRequest> requestListener) {
		super(syncDataTimestamp, jsonRequest, part, para, requestListener);
	}

	/**
	 * The model class is fully qualified because the simple name ActivitySessionRequest would
	 * resolve to the request class of that name in this package.
	 */
	public static BatchInsertActivityRequest buildRequest(com.obladex.prometheus.model.ActivitySessionRequest activities,
			RequestListener<BatchInsertActivityRequest> requestListener) throws JSONException {
		String postJson = PrometheusUtils.gson.toJson(activities);
		JSONObject jsonObject = new JSONObject(postJson);
		return new BatchInsertActivityRequest( (int)activities.timestamp, jsonObject, "fitness/activity/batch_insert", null, requestListener);
	}
	
	@Override
	protected RequestQueue getRequestQueue() {
		return PrometheusApi.getInstance().getActivityQueue();
	}

}
