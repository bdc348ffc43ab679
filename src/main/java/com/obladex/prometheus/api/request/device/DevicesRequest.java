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
     * @param paramRequestListener
     * @return
     */
    public static DevicesRequest listAllDeviceRequest(RequestListener<DevicesRequest> paramRequestListener) {
        // No body is sent; the paired devices come back in the devices list.
        return new DevicesRequest(null, "pedometers/list_all", paramRequestListener);
    }

    /**
     * Request to change current pedometer
     *
     * @param paramJSONObject
     * @param paramRequestListener
     * @return
     */
    public static DevicesRequest changeCurrentRequest(JSONObject paramJSONObject, RequestListener<DevicesRequest> paramRequestListener) {
        // The JSON body chooses the new current device; the response is still read into devices.
        return new DevicesRequest(paramJSONObject, "pedometers/set_current_device", paramRequestListener);
    }

    //=====================================================
    // Field(s)
    //=====================================================
    public Pedometer newDevice;

    //=====================================================
    // Constructor(s)
    //=====================================================


    public DevicesRequest(JSONObject paramJSONObject, String paramUrl, RequestListener<DevicesRequest> paramRequestListener) {
        // Properties are always null for device requests.
        super(paramJSONObject, paramUrl, null, paramRequestListener);
        setMethod(getMethod());
    }

    //=====================================================
    // implements/abstract method(s)
    //=====================================================
    @Override
    protected void buildResult(Object data) {
        // data must be a DevicesRequest, or this cast throws ClassCastException.
        DevicesRequest response = (DevicesRequest) data;
        // Only devices is copied; newDevice is not set here.
        devices = response.devices;
    }
}
