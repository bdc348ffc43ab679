/*
 * Page-view event that adds its own fields to the JSON built by the base event: page name under
 * "pi", referrer under "rf", and duration under "du" only when one is set.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class PageViewEvent extends BaseEvent {
  public Long duration = null;
  public String referrer;
  public String pageName;

  public PageViewEvent(Context context, String referrer, String pageName, int screen_index,
      Long duration) {
    super(context, screen_index);
    this.referrer = referrer;
    this.pageName = pageName;
    this.duration = duration;
  }

  @Override public EventType getEventType() {
    return EventType.PAGE_VIEW;
  }

  @Override
  public boolean addFields(JSONObject devId) throws JSONException {
    JsonPutter.put(devId, "pi", this.pageName);
    JsonPutter.put(devId, "rf", this.referrer);
    // A null duration leaves "du" out of the JSON entirely instead of writing a null value.
    if (this.duration != null) {
      devId.put("du", this.duration);
    }
    return true;
  }
}
