/*
 * Opens the Harmony linking and editing screens and reports their outcome through a callback kept
 * in a static field. link and edit store the callback before starting HarmonyInfoActivity.
 * deliverResult later routes a result to whichever callback was stored last.
 */
package com.obladex.prometheus.link.thirdparty.harmony;

import android.content.Context;
import android.text.TextUtils;

import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.link.actioineditor.ActionEditor;

public class HarmonyActionEditor extends ActionEditor {

    /**
     * Static so that deliverResult, which has no instance, can reach it. A second link or edit
     * overwrites the earlier callback.
     */
    private static EditionCallback sPendingCallback;

    public HarmonyActionEditor(int publicAction) {
        super(publicAction);
    }

    @Override
    public boolean isModifiable() {
        return true;
    }

    @Override
    public void link(Context context, EditionCallback callback) {
        sPendingCallback = callback;
        HarmonyInfoActivity.start(context);
    }

    @Override
    public void edit(Context context, String settings, EditionCallback callback) {
        sPendingCallback = callback;
        HarmonyInfoActivity.startForEdit(context, settings);
    }

    @Override
    public void unlink(Context context, final EditionCallback callback) {
        // Posting moves onUnlinked onto the UI thread, so it runs after unlink has returned rather
        // than inside it.
        PrometheusApplication.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onUnlinked();
            }
        });
    }

    public static void deliverResult(String activityId, boolean isEditing) {
        // A null or empty activityId reports failure. Otherwise isEditing chooses onEdited or
        // onLinked. The callback stays stored after delivery, and with no stored callback the
        // result is dropped.
        if (sPendingCallback != null) {
            if (TextUtils.isEmpty(activityId)) {
                sPendingCallback.onFailed();
            } else if (isEditing) {
                sPendingCallback.onEdited(activityId);
            } else {
                sPendingCallback.onLinked(activityId);
            }
        }
    }
}
