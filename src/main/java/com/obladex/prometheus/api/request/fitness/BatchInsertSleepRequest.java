/*
 * Uploads sleep sessions in one call. buildRequest turns the SleepSessionRequest model into a JSON
 * body via Gson text and posts it to sleep/batch_insert, using the model's timestamp as the sync
 * timestamp. It uses the inherited queue.
 */
package com.obladex.prometheus.api.request.fitness;

import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.core.promise.SyncDataRequest;
import com.obladex.prometheus.common.utils.PrometheusUtils;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class BatchInsertSleepRequest extends SyncDataRequest<BatchInsertSleepRequest>{

	private BatchInsertSleepRequest(int syncDataTimestamp,
			JSONObject jsonRequest, String part, Properties para,
			RequestListener<BatchInsertSleepRequest> requestListener) {
		super(syncDataTimestamp, jsonRequest, part, para, requestListener);
	}

	public static BatchInsertSleepRequest buildRequest(com.obladex.prometheus.model.SleepSessionRequest sleeps,
			RequestListener<BatchInsertSleepRequest> requestListener) throws JSONException {
		String postJson = PrometheusUtils.gson.toJson(sleeps);
		// A JSONException from parsing the serialized text propagates to the caller, and no
		// request is built.
		JSONObject jsonObject = new JSONObject(postJson);
		return new BatchInsertSleepRequest((int)sleeps.timestamp, jsonObject, "fitness/sleep/batch_insert", null, requestListener);
	}

}
