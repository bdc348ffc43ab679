/*
 * Opens the IFTTT create or edit screen and reports the outcome to a callback kept in a static
 * field until deliverResult consumes it. No id or settings string comes back, so linked and edited
 * results carry null. Unlinking needs no remote work, only a posted callback.
 */
package com.obladex.prometheus.link.thirdparty.ifttt;

import android.content.Context;

import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.link.actioineditor.ActionEditor;

public class IftttActionEditor extends ActionEditor {

    private static EditionCallback sPendingCallback;

    public IftttActionEditor(int action) {
        super(action);
    }

    @Override
    public boolean isModifiable() {
        return true;
    }

    @Override
    public void link(Context context, EditionCallback callback) {
        sPendingCallback = callback;
        IftttInfoActivity.startCreateIfttt(context);
    }

    @Override
    public void edit(Context context, String settings, EditionCallback callback) {
        // The settings argument is not passed on; the edit screen starts without it.
        sPendingCallback = callback;
        IftttInfoActivity.startEditIfttt(context);
    }

    @Override
    public void unlink(Context context, final EditionCallback callback) {
        PrometheusApplication.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onUnlinked();
            }
        });
    }

    public static void deliverResult(boolean isSucceed, boolean isEditing) {
        if (sPendingCallback != null) {
            if (!isSucceed) {
                sPendingCallback.onFailed();
            } else if (isEditing) {
                sPendingCallback.onEdited(null);
            } else {
                sPendingCallback.onLinked(null);
            }
            // Clearing the field gives each link or edit at most one result. A repeated
            // deliverResult finds null and does nothing.
            sPendingCallback = null;
        }
    }
}
