/*
 * Builds a request to second-timezone-settings/_me that carries {"isEnabled": ...}, and parses the
 * reply into a TimeZoneState held on the request.
 */
package com.obladex.prometheus.api.request.timezone;

import com.obladex.prometheus.api.core.PrometheusV3JsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.model.TimeZoneState;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class SecondTimeZoneStateRequest extends PrometheusV3JsonObjectRequest<SecondTimeZoneStateRequest> {

  public TimeZoneState timeZoneState;

  public SecondTimeZoneStateRequest(int method, JSONObject postPayloads, String urlPhrase, Properties propToBuildQuery, RequestListener<SecondTimeZoneStateRequest> listener) {
    super(method, postPayloads, urlPhrase, propToBuildQuery, listener);
  }

  /**
   * The isEnabled payload is built for every call, whichever method is passed. On a JSONException
   * it becomes null, and no query parameters are added.
   */
  public static SecondTimeZoneStateRequest secondTimeZoneStateRequest(int method, RequestListener<SecondTimeZoneStateRequest> listener, boolean isEnabled) {
    JSONObject postPayloads;
    try {
      postPayloads = new JSONObject();
      postPayloads.put("isEnabled", isEnabled);
    } catch (JSONException e) {
      e.printStackTrace();
      postPayloads = null;
    }
    Properties prop = new Properties();
    return new SecondTimeZoneStateRequest(method, postPayloads, "second-timezone-settings/_me", prop, listener);
  }

  @Override
  protected void buildResult(Object response) {
    // Expects the response as a JSON string. The whole body maps to TimeZoneState, not a nested
    // field.
    timeZoneState = PrometheusUtils.gson.fromJson((String) response, TimeZoneState.class);
  }

}
