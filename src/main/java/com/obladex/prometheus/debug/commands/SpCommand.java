/*
 * Logs every value in the private shared preferences file named by the first parameter, serialised
 * by Gson as pretty-printed JSON.
 */
package com.obladex.prometheus.debug.commands;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.GsonBuilder;
import com.obladex.prometheus.common.utils.MLog;

import java.util.Map;

public class SpCommand implements Command {
    private static final String TAG = "SpCommand";

    @Override
    public void execute(Context context, String... params) {
        if (params.length < 1)
            throw new IllegalArgumentException("Please specify a category name.");

        String category = params[0];
        // A name with no stored values gives an empty map from getAll, which is logged as {}.
        SharedPreferences sp = context.getSharedPreferences(
                category,
                Context.MODE_PRIVATE
        );
        Map<String, ?> values = sp.getAll();
        String json = new GsonBuilder().setPrettyPrinting().create().toJson(values);
        MLog.i(TAG, "Values of " + category + ":\n" + json);
    }
}
