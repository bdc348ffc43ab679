/*
 * Forwards an incoming Intent to MainActivity, carrying over its extras and any given arguments;
 * MainActivity is the target in every call.
 */
package com.obladex.prometheus.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.obladex.prometheus.ui.MainActivity;

public class Router {
    public static void considerGoToSplash(Context context, Intent intent) {
        considerGoToSplash(context, intent, null);
    }

    /**
     * Only extras are copied, not the action or the data; arguments are added after them, so for a
     * key present in both, the argument's value wins.
     */
    public static void considerGoToSplash(Context context, Intent intent, @Nullable Bundle arguments) {
        Intent main = MainActivity.createIntent(context);
        main.putExtras(intent);
        if (arguments != null) {
            main.putExtras(arguments);
        }
        context.startActivity(main);
    }
}
