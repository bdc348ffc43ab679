package com.obladex.prometheus.api.request.device;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.model.Pedometer;

import java.util.List;

import org.json.JSONObject;

/**
 * Leaves the user with no current pedometer; the server answers with the user's pedometers.
 */
public class PedometersRequest extends PrometheusJsonObjectRequest<PedometersRequest> {

    @Expose
    @SerializedName("pedometers")
    public List<Pedometer> pedometers;

    public static PedometersRequest buildUnsetCurrentRequest(RequestListener<PedometersRequest> listener) {
        return new PedometersRequest(new JSONObject(), "pedometers/unset_current_device", listener);
    }

    public PedometersRequest(JSONObject jsonPost, String url, RequestListener<PedometersRequest> listener) {
        super(jsonPost, url, null, listener);
    }

    @Override
    protected void buildResult(Object data) {
        pedometers = ((PedometersRequest) data).pedometers;
    }
}
