/*
 * Fetches every calculation factor section at once. The query section=all is part of the path
 * string, and neither a JSON body nor Properties is sent. The reply's distance map and its
 * auto_refresh, calorie, quiet_sync and oad objects land in the five annotated fields. buildResult
 * copies all five from the parsed reply object onto this one.
 */
package com.obladex.prometheus.api.request.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.model.AutoRefreshFactor;
import com.obladex.prometheus.model.CalorieFactor;
import com.obladex.prometheus.model.ConnectionParams;
import com.obladex.prometheus.model.QuietSyncFactor;

import java.util.HashMap;

public class CalculationFactorsRequest extends PrometheusJsonObjectRequest<CalculationFactorsRequest> {

    //=====================================================
    // Field(s)
    //=====================================================
    @Expose
    @SerializedName("distance")
    public HashMap<String, Float> distanceFactorMap;

    @Expose
    @SerializedName("auto_refresh")
    public AutoRefreshFactor autoRefreshFactor;

    @Expose
    @SerializedName("calorie")
    public CalorieFactor calorieFactor;

    @Expose
    @SerializedName("quiet_sync")
    public QuietSyncFactor quietSyncFactors;

    @Expose
    @SerializedName("oad")
    public ConnectionParams connectionParams;

    //=====================================================
    // Constructor(s)
    //=====================================================
    public CalculationFactorsRequest(RequestListener<CalculationFactorsRequest> listener) {
        // Unlike BTLESyncFactorsRequest, which passes Properties to calculation_factors/index,
        // this puts the query in the path and passes null.
        super(null, "calculation_factors/index?section=all", null, listener);
    }

    //=====================================================
    // implements/abstract method(s)
    //=====================================================
    @Override
    protected void buildResult(Object data) {
        // Each field is assigned on its own, so order does not matter. distanceFactorMap ends up
        // as the reply's HashMap itself, not a copy of its entries.
        CalculationFactorsRequest response = (CalculationFactorsRequest) data;
        distanceFactorMap = response.distanceFactorMap;
        calorieFactor = response.calorieFactor;
        quietSyncFactors = response.quietSyncFactors;
        connectionParams = response.connectionParams;
        autoRefreshFactor = response.autoRefreshFactor;
    }
}
