/*
 * Session-environment statistics event that fills a JSON report with the user type, the config and
 * an ncts flag, each only when present or enabled, and then with fields from a crash info
 * collector created in the constructor.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionEnvRequest extends StatEvent
{
    public JSONObject config = null;
    public CrashInfoCollector statsHelper = null;

    public SessionEnvRequest(Context ctx, int cid, JSONObject config,  ReportSpec cfg)
    {
        super(ctx, cid, cfg);
        statsHelper = new CrashInfoCollector(ctx);
        this.config = config;
    }

    @Override
    public EventType getType()
    {
        return EventType.SESSION_ENV;
    }

    @Override
    public boolean fillJson(JSONObject json)
            throws JSONException
    {
        if(userInfo != null) {
            json.put("ut", userInfo.getUserType());
        }

        if(config != null) {
            json.put("cfg", config);
        }

        if(DebugLogger.isNctsEnabled(context)) {
            json.put("ncts", 1);
        }

        // Always reached, so fillJson returns true unless a JSONException is thrown.
        statsHelper.fillReport(json, null);

        return true;
    }
}
