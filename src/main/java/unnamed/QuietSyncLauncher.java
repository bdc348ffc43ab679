package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obladex.prometheus.ui.HomeStoryActivity;

/**
 * Opens the home screen for a signed-in user with a device. The extras of the launching intent
 * are passed on, then the given extras (the quiet sync request that the device tab reads).
 */
public final class QuietSyncLauncher {

    public static void launch(Activity activity, Intent launchIntent, Bundle extras) {
        Intent intent = new Intent(activity, HomeStoryActivity.class);
        if (launchIntent != null && launchIntent.getExtras() != null) {
            intent.putExtras(launchIntent.getExtras());
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
    }
}
