/*
 * Takes any gesture without acting on it: it logs the gesture and extra info, then reports success
 * to the caller.
 */
package unnamed;

import android.content.Context;

import com.obladex.prometheus.app.PrometheusApplication;

public class GestureActor implements Actor {

    @Override
    public void act(final Context context, int gesture, String extraInfo, final StreamingCallback callback) {
        RemoteLogger.logDebug("EmptyActor", "act: gesture=" + gesture + ", extraInfo=" + extraInfo);
        // Success is posted to the main handler, so the callback runs later on the main thread
        // rather than inside act().
        PrometheusApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

}
