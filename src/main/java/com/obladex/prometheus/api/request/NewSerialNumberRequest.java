package com.obladex.prometheus.api.request;

import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;

import java.util.Properties;

/**
 * Asks the server for a fresh serial number, for a device whose own one is used twice.
 */
public class NewSerialNumberRequest extends PrometheusJsonObjectRequest<NewSerialNumberRequest> {

    public NewSerialNumberRequest(RequestListener<NewSerialNumberRequest> listener) {
        this(null, listener);
    }

    public NewSerialNumberRequest(Properties properties, RequestListener<NewSerialNumberRequest> listener) {
        super(null, "pedometers/new_serial_number", properties, listener);
    }
}
