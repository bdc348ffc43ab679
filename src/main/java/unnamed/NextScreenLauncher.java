package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.obladex.prometheus.ui.MainActivity;

/**
 * Opens what follows a finished setup: the main screen, which loads the user's data and then
 * shows home, carrying the extras of the intent that started the setup.
 */
public class NextScreenLauncher {

    public static void launch(Activity activity, Intent intent) {
        Intent next = MainActivity.createIntent(activity);
        if (intent != null && intent.getExtras() != null) {
            next.putExtras(intent.getExtras());
        }
        activity.startActivity(next);
    }
}
