package com.obladex.prometheus.common.widget.tutorialview;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers which one-time tutorials have been shown, across restarts.
 */
public class StoreUtils {
    private static final String PREF_NAME = "tutorial_shown_ids";

    private final SharedPreferences mPreferences;

    public StoreUtils(Context context) {
        mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean hasShown(int id) {
        return mPreferences.getBoolean(String.valueOf(id), false);
    }

    public void storeShownId(int id) {
        mPreferences.edit().putBoolean(String.valueOf(id), true).apply();
    }
}
