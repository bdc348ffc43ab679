/*
 * Content observer that responds to every change notification by invalidating all Flag values
 * through Flag.invalidateAll.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

public final class SettingsObserver extends ContentObserver {
  public SettingsObserver(GservicesLoader loader, Handler handler) {
    super(null);
  }

  @Override
  public final void onChange(boolean z) {
    Flag.invalidateAll();
  }
}
