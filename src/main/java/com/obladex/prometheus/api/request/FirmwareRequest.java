package com.obladex.prometheus.api.request;

import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.RequestListener;

import java.util.Properties;

/**
 * Asks for the latest firmware of a device model.
 */
public class FirmwareRequest extends PrometheusJsonObjectRequest<FirmwareRequest> {

    @Expose
    @SerializedName("firmware")
    public Firmware firmware;

    /**
     * The firmware the server names: its version, the device model it is for, and where its file
     * is.
     */
    public static class Firmware {
        @Expose
        @SerializedName("version_number")
        public String versionNumber;

        @Expose
        @SerializedName("model_number")
        public String modelNumber;

        @Expose
        @SerializedName("download_url")
        public String downloadUrl;

        public String getVersionNumber() {
            return versionNumber;
        }
    }

    public static FirmwareRequest getLatestRequest(RequestListener<FirmwareRequest> listener, String modelNumber) {
        Properties properties = new Properties();
        properties.put("model_number", modelNumber);
        return new FirmwareRequest(properties, listener);
    }

    public FirmwareRequest(Properties properties, RequestListener<FirmwareRequest> listener) {
        super(null, "firmwares/latest", properties, listener);
    }

    @Override
    protected void buildResult(Object result) {
        firmware = ((FirmwareRequest) result).firmware;
    }
}
