/*
 * Builds a request to the second-timezones path. When a list is given, the payload is {"_items":
 * [...]}, serialized from the TimeZone objects with the shared Gson; a null list sends no payload.
 * buildResult reads the response's _items array back into mTimeZoneList.
 */
package com.obladex.prometheus.api.request.timezone;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusV3JsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.model.TimeZone;

import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListOfSecondTimeZoneRequest extends PrometheusV3JsonObjectRequest<ListOfSecondTimeZoneRequest> {

  /**
   * Filled by buildResult. The _items name is also what Gson uses to find it when parsing a
   * response.
   */
  @Expose
  @SerializedName("_items")
  public List<TimeZone> mTimeZoneList;

  private ListOfSecondTimeZoneRequest(int method, JSONObject postPayloads, String urlPhrase, Properties propToBuildQuery, RequestListener<ListOfSecondTimeZoneRequest> listener) {
    super(method, postPayloads, urlPhrase, propToBuildQuery, listener);
  }

  /**
   * The method argument is passed through as given, whatever the payload is. If a JSONException
   * occurs while building the array, postPayloads stays an empty object, not null. No query
   * parameters are added.
   */
  public static ListOfSecondTimeZoneRequest listOfTimeZone(int method, List<TimeZone> timeZones, RequestListener<ListOfSecondTimeZoneRequest> listener) {
    Properties prop = new Properties();
    JSONObject postPayloads = new JSONObject();
    if (timeZones == null) {
      postPayloads = null;
    } else {
      try {
        String jsonList = PrometheusUtils.gson.toJson(timeZones);
        JSONArray jsonArray = new JSONArray(jsonList);
        postPayloads.put("_items", jsonArray);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return new ListOfSecondTimeZoneRequest(method, postPayloads, "second-timezones", prop, listener);
  }

  @Override
  protected void buildResult(Object response) {
    // Treats the response as a JSON string and parses it as this class to pick out _items. A body
    // without _items sets the list to null.
    mTimeZoneList = PrometheusUtils.gson.fromJson((String) response,
            ListOfSecondTimeZoneRequest.class).mTimeZoneList;
  }
}
