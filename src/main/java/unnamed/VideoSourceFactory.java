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

    /** "contact.photo://<name>": the image loader serves it from the photo of the contact of that name. */
    public static Uri createUri(String contactName) {
        return new Uri.Builder().scheme("contact.photo").authority(contactName).build();
    }
}
