package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Used to help lead users to the Play Store or open the target application if it is already installed.
 */
public class StoreLinker {

    /**
     * Opens the target application if it is installed; otherwise its page
     * is loaded in Google Play.
     * @param context A context such as an Activity.
     */
    public static void openApp(Context context) {
        Intent intent = getLaunchIntent(context);

        // Launch the application if it is installed
        if (intent != null) {
            // A non-null intent means the package is installed and has a launchable activity.
            context.startActivity(intent);
            return;
        }

        // Not installed: open its page in the Play Store app, falling back to the web page
        try {
            // Falls back to the browser only when nothing handles the market scheme; a failure to
            // start the web intent propagates to the caller.
            context.startActivity(createMarketIntent());
        } catch (ActivityNotFoundException anf) {
            context.startActivity(createWebIntent());
        }
    }

    /**
     * Gets an intent that will allow application launches if and ONLY IF, the application is
     * currently installed on the device.
     * Can be safely used as a guarded case.
     * @param context A context such as an Activity.
     * @return see description
     */
    public static Intent getLaunchIntent(Context context) {
        // Returns null when the package is not installed or has no launch activity, so callers
        // must check for null.
        return context.getPackageManager().getLaunchIntentForPackage(getTargetPackageName());
    }

    /**
     * Gets the actual targeted package name of the StoreLinker.
     * @return The package name of the application.
     */
    public static String getTargetPackageName() {
        return "com.evlaria.link";
    }

    // The intent for the Play Store application
    public static Intent createMarketIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The referrer value is percent-encoded, so its '=' stays inside the referrer parameter
        // and decodes to utm_source=ExampleApp instead of splitting the query.
        intent.setData(Uri.parse("market://details?id=" + getTargetPackageName() + "&referrer=utm_source%3DExampleApp"));
        // NEW_TASK lets this intent be started from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    // The fallback intent if google play is not installed
    public static Intent createWebIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(createWebUri());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    // The fallback uri if google play is not installed
    public static Uri createWebUri() {
        return Uri.parse("https://play.google.com/store/apps/details?id=" + getTargetPackageName() + "&referrer=utm_source%3DExampleApp");
    }
}
