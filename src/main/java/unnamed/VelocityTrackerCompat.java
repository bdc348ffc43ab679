/*
 * Deprecated shim that returns one pointer's horizontal velocity directly from
 * VelocityTracker.getXVelocity(pointerId).
 */
package unnamed;

import android.view.VelocityTracker;

@Deprecated
public final class VelocityTrackerCompat {
    @Deprecated
    public static float getXVelocity(VelocityTracker tracker, int pointerId) {
        return tracker.getXVelocity(pointerId);
    }
}
