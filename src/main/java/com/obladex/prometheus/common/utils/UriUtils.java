package com.obladex.prometheus.common.utils;

import android.content.Context;
import android.net.Uri;

/**
 * Uris of the app's own resources.
 */
public class UriUtils {

    /** "android.resource://<package>/<id>", the form that VideoView and MediaPlayer open. */
    public static Uri getResourceUri(Context context, int resId) {
        return Uri.parse("android.resource://" + context.getPackageName() + "/" + resId);
    }
}
