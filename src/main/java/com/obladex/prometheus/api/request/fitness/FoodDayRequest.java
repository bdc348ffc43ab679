/*
 * Reads food days for a date range. The factory builds start_date, end_date and resource_type=food
 * query parameters for batch_get, and buildResult keeps the food_list entries.
 */
package com.obladex.prometheus.api.request.fitness;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.model.FoodDay;

import java.util.List;
import java.util.Properties;

import org.json.JSONObject;

/**
 * get food data from server
 */
public class FoodDayRequest extends PrometheusJsonObjectRequest<FoodDayRequest> {
    @Expose
    @SerializedName("food_list")
    public List<FoodDay> foodDays;

    public FoodDayRequest(JSONObject jsonRequest, String part, Properties para, RequestListener<FoodDayRequest> requestListener) {
        super(jsonRequest, part, para, requestListener);
    }

    /**
     * The dates are sent as the given strings with no format check. Properties is a Hashtable, so
     * a null startDay or endDay makes put throw NullPointerException.
     */
    public static FoodDayRequest buildBatchGetRequest(String startDay, String endDay, RequestListener<FoodDayRequest> requestListener){
        Properties para = new Properties();
        para.put("start_date", startDay);
        para.put("end_date", endDay);
        para.put("resource_type", "food");
        return new FoodDayRequest(null, "fitness/resource/batch_get", para, requestListener);
    }

    @Override
    protected void buildResult(Object object) {
        foodDays = ((FoodDayRequest) object).foodDays;
    }
}
