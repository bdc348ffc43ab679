package com.obladex.prometheus.api.request.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.model.SupportedFeature;

import java.util.Properties;

/**
 * Reads one named feature of the app's server-side configuration (supported devices, heart rate,
 * latest app version, landing page) into mSupportedFeature.
 */
public class SupportedFeatureRequest extends PrometheusJsonObjectRequest<SupportedFeatureRequest> {

    @Expose
    @SerializedName("feature")
    public SupportedFeature mSupportedFeature;

    public static SupportedFeatureRequest buildRequest(String featureName, RequestListener<SupportedFeatureRequest> listener) {
        Properties properties = new Properties();
        properties.put("name", featureName);
        return new SupportedFeatureRequest(properties, listener);
    }

    public SupportedFeatureRequest(Properties properties, RequestListener<SupportedFeatureRequest> listener) {
        super(null, "config/features", properties, listener);
    }

    @Override
    protected void buildResult(Object data) {
        mSupportedFeature = ((SupportedFeatureRequest) data).mSupportedFeature;
    }
}
