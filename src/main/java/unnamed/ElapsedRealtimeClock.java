/*
 * Clock2 that reads SystemClock.elapsedRealtime, the milliseconds since boot including deep sleep.
 */
package unnamed;

import android.os.SystemClock;

public class ElapsedRealtimeClock implements Clock2 {

  @Override
  public long getElapsedTime() {
    return SystemClock.elapsedRealtime();
  }
}
