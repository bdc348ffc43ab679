/*
 * Holds a client identity record (user id, MAC address, mobile id and timestamp) and converts it
 * to and from JSON under the short keys "ui", "mc", "mid" and "ts". toString goes through toJson,
 * and fromJson never throws: input it cannot parse yields a record with default values.
 */
package unnamed;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class ClientIdentity
{
  public String userId = null;
  public String macAddress = null;
  /**
   * Defaults to "0", so a record parsed from JSON without "mid" still has a mobile id.
   */
  public String mobileId = "0";
  public long timestamp = 0L;

  public final String getMobileId()
  {
    return mobileId;
  }

  public final JSONObject toJson()
  {
    JSONObject json = new JSONObject();
    try
    {
      MidUtil.putString(json, "ui", this.userId);
      MidUtil.putString(json, "mc", this.macAddress);
      MidUtil.putString(json, "mid", getMobileId());
      json.put("ts", this.timestamp);
    }
    catch (JSONException e)
    {
      Log.w("MID", e);
    }
    return json;
  }

  @Override
  public final String toString()
  {
    return toJson().toString();
  }

  public static ClientIdentity fromJson(String jsonString)
  {
    ClientIdentity identity = new ClientIdentity();
    if (MidUtil.isNotEmpty(jsonString)) {
      try
      {
        JSONObject json = new JSONObject(jsonString);
        if (!json.isNull("ui")) {
          identity.userId = json.getString("ui");
        }
        if (!json.isNull("mc")) {
          identity.macAddress = json.getString("mc");
        }
        if (!json.isNull("mid")) {
          identity.mobileId = json.getString("mid");
        }
        if (!json.isNull("ts")) {
          identity.timestamp = json.getLong("ts");
        }
      }
      catch (JSONException e)
      {
        // Malformed JSON is only logged, and fields read before the error keep their parsed
        // values.
        Log.w("MID", e);
      }
    }
    return identity;
  }
}
