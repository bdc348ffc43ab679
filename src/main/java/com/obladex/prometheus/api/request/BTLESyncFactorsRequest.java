/*
 * Fetches two factor sets from calculation_factors/index with the caller's Properties and no JSON
 * body. The quiet_sync object lands in quietSyncFactors and the oad object in connectionParams.
 * buildResult copies both from the parsed reply, which is another BTLESyncFactorsRequest.
 */
package com.obladex.prometheus.api.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.model.ConnectionParams;
import com.obladex.prometheus.model.QuietSyncFactor;

import java.util.Properties;

public class BTLESyncFactorsRequest extends PrometheusJsonObjectRequest<BTLESyncFactorsRequest> {

    //=====================================================
    // Field(s)
    //=====================================================

    @Expose
    @SerializedName("quiet_sync")
    public QuietSyncFactor quietSyncFactors;

    @Expose
    @SerializedName("oad")
    public ConnectionParams connectionParams;

    //=====================================================
    // Constructor(s)
    //=====================================================
    public BTLESyncFactorsRequest(Properties params, RequestListener<BTLESyncFactorsRequest> listener) {
        // Same path as CalculationFactorsRequest, but without its section=all query, and it maps
        // only two of that class's five keys.
        super(null, "calculation_factors/index", params, listener);
    }

    //=====================================================
    // implements/abstract method(s)
    //=====================================================
    @Override
    protected void buildResult(Object response) {
        BTLESyncFactorsRequest result = (BTLESyncFactorsRequest) response;
        quietSyncFactors = result.quietSyncFactors;
        connectionParams = result.connectionParams;
    }
}
