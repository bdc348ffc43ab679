// Stand-in for the Helpshift support SDK's screens (not served): the help desk can't be reached
// here, so the FAQs and a conversation open a notice of who would write, with the metadata that the
// app hands on, and nothing more.
package com.helpshift.support;

import android.app.Activity;
import android.app.AlertDialog;

import com.helpshift.Core;

import java.util.HashMap;
import java.util.Map;

public final class Support {
    public enum EnableContactUs { ALWAYS, NEVER, AFTER_VIEWING_FAQS }

    private static final Support INSTANCE = new Support();
    private static HSCallable sMetadataCallback;

    private Support() {
    }

    public static Support getInstance() {
        return INSTANCE;
    }

    public static void setMetadataCallback(HSCallable callback) {
        sMetadataCallback = callback;
    }

    public static void showConversation(Activity activity, Map<String, Object> config) {
        show(activity, "A conversation");
    }

    public static void showFAQs(Activity activity, Map<String, Object> config) {
        show(activity, "The FAQs");
    }

    private static void show(Activity activity, String what) {
        HashMap<String, Object> metadata = sMetadataCallback != null ? sMetadataCallback.call() : new HashMap<String, Object>();
        new AlertDialog.Builder(activity)
                .setMessage(what + " of the help desk can't be opened here (no network service). "
                        + "It would be for " + Core.getName() + " <" + Core.getEmail() + ">, " + metadata)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
