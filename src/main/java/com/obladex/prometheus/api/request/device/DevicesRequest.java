package com.obladex.prometheus.api.request.device;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.model.Pedometer;

import java.util.List;

import org.json.JSONObject;

/**
 * Request Wrapper class for device api call.
 */
public class DevicesRequest extends PrometheusJsonObjectRequest<DevicesRequest> {

    //=====================================================
    // Field(s)
    //=====================================================
    @Expose
    @SerializedName("devices")
    public List<Pedometer> devices;

    //=====================================================
    // Static
    //=====================================================

    /**
     * Request to get full list of user's paired pedometers
     *
     * @param listener
     * @return
     */
    public static DevicesRequest listAllDeviceRequest(RequestListener<DevicesRequest> listener) {
        // No body is sent; the paired devices come back in the devices list.
        return new DevicesRequest(null, "pedometers/list_all", listener);
    }

    /**
     * Request to change current pedometer
     *
     * @param jsonPost
     * @param listener
     * @return
     */
    public static DevicesRequest changeCurrentRequest(JSONObject jsonPost, RequestListener<DevicesRequest> listener) {
        // The JSON body chooses the new current device; the response is still read into devices.
        return new DevicesRequest(jsonPost, "pedometers/set_current_device", listener);
    }

    //=====================================================
    // Field(s)
    //=====================================================
    public Pedometer newDevice;

    //=====================================================
    // Constructor(s)
    //=====================================================


    public DevicesRequest(JSONObject jsonPost, String url, RequestListener<DevicesRequest> listener) {
        // Properties are always null for device requests.
        super(jsonPost, url, null, listener);
        setMethod(getMethod());
    }

    //=====================================================
    // implements/abstract method(s)
    //=====================================================
    @Override
    protected void buildResult(Object data) {
        // data must be a DevicesRequest, or this cast throws ClassCastException.
        // Only devices is copied; newDevice is not set here.
        devices = ((DevicesRequest) data).devices;
    }
}
