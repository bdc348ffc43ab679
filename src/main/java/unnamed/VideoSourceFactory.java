package unnamed;

import android.content.Context;
import android.net.Uri;

/**
 * Uris for the videos the app ships as raw resources.
 */
public class VideoSourceFactory {

    public static Uri createSource(Context context, int rawResId) {
        return Uri.parse(String.format("android.resource://%s/%s", context.getPackageName(), rawResId));
    }
}
