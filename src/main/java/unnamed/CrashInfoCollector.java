/*
 * Gathers channel, version and session data for crash reports. The constructor reads them once,
 * and fillReport writes them into a given report as one nested entry. Failures in either place are
 * caught and logged, which leaves fields null or the report partly filled.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

public class CrashInfoCollector {
    public static SessionTracker sessionTracker = null;
    public static SdkLogger logger = DebugLogger.getLogger();
    public static JSONObject extraData = new JSONObject();
    public Integer versionCode = null;
    public String channelName = null;

    public CrashInfoCollector(Context context) {
        try {
            getSessionTracker(context);
            this.versionCode = DebugLogger.getVersionCode(context.getApplicationContext());
            this.channelName = ChannelConfig.getInstance(context).getChannel();
        } catch (Throwable e) {
            logger.logException(e);
        }
    }

    /**
     * Creates the shared tracker from the first caller's application context; later contexts are
     * ignored and the same tracker is returned.
     */
    public static synchronized SessionTracker getSessionTracker(Context context) {
        SessionTracker tracker;
        synchronized (CrashInfoCollector.class) {
            if (sessionTracker == null) {
                sessionTracker = new SessionTracker(context.getApplicationContext(), null);
            }
            tracker = sessionTracker;
        }
        return tracker;
    }

    public void fillReport(JSONObject report, Thread thread) {
        try {
            JSONObject info = new JSONObject();
            Object value = info;
            // When no tracker exists yet, the info holds only cn and, if it is known, tn.
            if (sessionTracker != null) {
                sessionTracker.appendTo(info, thread);
            }
            JsonUtils.putSafely(info, "cn", this.channelName);
            if (this.versionCode != null) {
                info.put("tn", this.versionCode);
            }
            // Thread-bound reports carry the info as a string
            String key = "ev";
            if (thread != null) {
                key = "errkv";
                value = info.toString();
            }
            report.put(key, value);
            // extraData is static, so its entries go into every report from any instance, and only
            // when it is non-empty.
            if (extraData != null && extraData.length() > 0) {
                report.put("eva", extraData);
            }
        } catch (Throwable e) {
            logger.logException(e);
        }
    }
}
