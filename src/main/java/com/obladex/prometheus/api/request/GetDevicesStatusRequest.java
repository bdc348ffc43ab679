package com.obladex.prometheus.api.request;

import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;

import java.util.Properties;

/**
 * Asks who owns each of several devices, named by their serial numbers.
 */
public class GetDevicesStatusRequest extends PrometheusJsonObjectRequest<GetDevicesStatusRequest> {

    public GetDevicesStatusRequest(Properties properties, RequestListener<GetDevicesStatusRequest> listener) {
        super(null, "pedometers/statuses", properties, listener);
    }
}
