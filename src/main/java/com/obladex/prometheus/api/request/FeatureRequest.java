package com.obladex.prometheus.api.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;

/**
 * Reads the server's switches for the duplicate serial number fix: whether it applies, and the
 * firmware version that carries it.
 */
public class FeatureRequest extends PrometheusJsonObjectRequest<FeatureRequest> {

    @Expose
    @SerializedName("enabled_duplicate_serial_number_fix")
    public boolean enabledDuplicateSerialNumberFix;

    @Expose
    @SerializedName("special_firmware_version")
    public String specialFirmwareVersion;

    public FeatureRequest(RequestListener<FeatureRequest> listener) {
        super(null, "features", null, listener);
    }

    public boolean isEnabledDuplicateSerialNumberFix() {
        return enabledDuplicateSerialNumberFix;
    }

    public String getSpecialFirmwareVersion() {
        return specialFirmwareVersion;
    }

    @Override
    protected void buildResult(Object result) {
        FeatureRequest response = (FeatureRequest) result;
        enabledDuplicateSerialNumberFix = response.enabledDuplicateSerialNumberFix;
        specialFirmwareVersion = response.specialFirmwareVersion;
    }
}
