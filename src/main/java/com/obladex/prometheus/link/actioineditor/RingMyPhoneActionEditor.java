/*
 * Links and edits the ring-my-phone action by opening RingMyPhoneActivity and parking the caller's
 * callback in a static field. deliverResult later routes a result JSON to that parked callback
 * once and then forgets it. Unlinking opens no screen and just posts onUnlinked.
 */
package com.obladex.prometheus.link.actioineditor;

import android.content.Context;
import android.text.TextUtils;

import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.link.RingMyPhoneActivity;

public class RingMyPhoneActionEditor extends ActionEditor {
    /**
     * Only one callback is held; a second link or edit before deliverResult replaces it, and the
     * first callback is never called.
     */
    private static EditionCallback sPendingCallback;

    public RingMyPhoneActionEditor(int action) {
        super(action);
    }

    @Override
    public boolean isModifiable() {
        return true;
    }

    @Override
    public void link(Context context, EditionCallback callback) {
        sPendingCallback = callback;
        context.startActivity(RingMyPhoneActivity.createIntent(context));
    }

    @Override
    public void edit(Context context, String gestureJsonStr, EditionCallback callback) {
        sPendingCallback = callback;
        context.startActivity(RingMyPhoneActivity.createEditIntent(context, gestureJsonStr));
    }

    @Override
    public void unlink(final Context context, final EditionCallback callback) {
        PrometheusApplication.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onUnlinked();
            }
        });
    }

    /**
     * Empty or null JSON means failure; otherwise isEdit picks onEdited over onLinked. Clearing
     * the field afterwards makes any later delivery a no-op until link or edit parks a new
     * callback.
     */
    public static void deliverResult(String resultJson, boolean isEdit) {
        if (sPendingCallback != null) {
            if (TextUtils.isEmpty(resultJson)) {
                sPendingCallback.onFailed();
            } else {
                if (isEdit) {
                    sPendingCallback.onEdited(resultJson);
                } else {
                    sPendingCallback.onLinked(resultJson);
                }
            }
            sPendingCallback = null;
        }
    }
}
