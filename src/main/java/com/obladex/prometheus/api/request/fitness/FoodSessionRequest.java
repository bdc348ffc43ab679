/*
 * Adds or removes a food entry. buildTagRequest posts date, timestamp and image data to
 * food/insert, and buildDeleteRequest posts only the id to food/delete. buildResult copies id and
 * image_url from the result object, which gives the caller those two values from the response.
 */
package com.obladex.prometheus.api.request.fitness;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * insert and delete food data to server
 */
public class FoodSessionRequest extends PrometheusJsonObjectRequest<FoodSessionRequest> {

    @Expose
    @SerializedName("image_url")
    public String url;

    @Expose
    @SerializedName("id")
    public String id;

    public FoodSessionRequest(JSONObject jsonRequest, String part, Properties para, RequestListener<FoodSessionRequest> loginRequestListener) {
        super(jsonRequest, part, para, loginRequestListener);
    }


    /**
     * The timestamp goes into the body as a JSON number, while date and image data go in as
     * strings. A JSONException is only printed, so the request is built with whatever keys were
     * stored before it.
     */
    public static FoodSessionRequest buildTagRequest(String date, int timestamp, String imgData, RequestListener<FoodSessionRequest> listenerRequestListener){
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("date", date);
            jsonParams.put("timestamp", timestamp);
            jsonParams.put("image_data", imgData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new FoodSessionRequest(jsonParams, "fitness/food/insert", null, listenerRequestListener);
    }

    public static FoodSessionRequest buildDeleteRequest(String id, RequestListener<FoodSessionRequest> listenerRequestListener){
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new FoodSessionRequest(jsonParams, "fitness/food/delete", null, listenerRequestListener);
    }

    @Override
    protected void buildResult(Object object) {
        id = ((FoodSessionRequest) object).id;
        url = ((FoodSessionRequest) object).url;
    }
}
