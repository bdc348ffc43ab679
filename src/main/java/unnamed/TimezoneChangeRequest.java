/*
 * Sends a timezone change body to a timeline endpoint and, when the response has been parsed,
 * keeps the id it returns.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.model.TimelineSession;

import java.util.Properties;

import org.json.JSONObject;

public class TimezoneChangeRequest extends ApiRequest2<TimezoneChangeRequest> {

  /**
   * Gson reads the JSON key "id" into this field.
   */
  @Expose
  @SerializedName("id")
  public String timezoneChangeId;
  public TimelineSession session;

  public TimezoneChangeRequest(JSONObject body, String url,
      Properties headers, ResponseListener<TimezoneChangeRequest> listener) {
    super(body, url, headers, listener);
  }

  public static TimezoneChangeRequest create(JSONObject body,
      ResponseListener<TimezoneChangeRequest> listener) {
    return new TimezoneChangeRequest(body, "fitness/timeline/insert_timezone_change",
        null, listener);
  }

  @Override
  public void buildResult(Object body) {
    // A body of any other type throws ClassCastException; only the id is copied, not the session.
    timezoneChangeId = ((TimezoneChangeRequest) body).timezoneChangeId;
  }

}
