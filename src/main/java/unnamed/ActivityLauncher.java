/*
 * Starts an intent for a result on behalf of a settings card controller, and exposes a result
 * stream.
 */
package unnamed;

import android.content.Intent;

public interface ActivityLauncher {
    void launch(SettingsCardController settingsCardController, Intent intent, int requestCode);

    DeviceProfile resultStream();
}
