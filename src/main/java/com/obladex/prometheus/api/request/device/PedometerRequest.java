package com.obladex.prometheus.api.request.device;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.model.Pedometer;

import org.json.JSONObject;

/**
 * Creates or updates one of the user's pedometers; the body holds it under "pedometer" and the
 * server answers with the stored pedometer under the same key.
 */
public class PedometerRequest extends PrometheusJsonObjectRequest<PedometerRequest> {

    @Expose
    @SerializedName("pedometer")
    public Pedometer pedometer;

    /**
     * The local pedometer that was sent; set by the caller, not by the server's answer.
     */
    public Pedometer originalData;

    public static PedometerRequest buildCreateRequest(JSONObject jsonPost, RequestListener<PedometerRequest> listener) {
        return new PedometerRequest(jsonPost, "pedometers/create", listener);
    }

    public static PedometerRequest buildUpdateRequest(JSONObject jsonPost, RequestListener<PedometerRequest> listener) {
        return new PedometerRequest(jsonPost, "pedometers/update", listener);
    }

    public PedometerRequest(JSONObject jsonPost, String url, RequestListener<PedometerRequest> listener) {
        super(jsonPost, url, null, listener);
    }

    @Override
    protected void buildResult(Object data) {
        pedometer = ((PedometerRequest) data).pedometer;
    }
}
