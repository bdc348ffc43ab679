package com.obladex.prometheus.api.request.device;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;

import java.util.Properties;

/**
 * Asks who owns a scanned device. result is the device's linking status; duplicated is 1 when the
 * serial number is used by more than one device. serialNumber is set by the caller, so the answer
 * can be matched to the device it was asked for.
 */
public class GetShineStatusRequest extends PrometheusJsonObjectRequest<GetShineStatusRequest> {

    public String serialNumber;

    @Expose
    @SerializedName("result")
    public int result;

    @Expose
    @SerializedName("duplicated")
    public int duplicated;

    public GetShineStatusRequest(Properties properties, RequestListener<GetShineStatusRequest> listener) {
        super(null, "pedometers/status", properties, listener);
    }

    @Override
    protected void buildResult(Object data) {
        GetShineStatusRequest response = (GetShineStatusRequest) data;
        result = response.result;
        duplicated = response.duplicated;
    }
}
