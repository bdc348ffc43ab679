/*
 * Interface through which implementers supply an Android Context alongside four other shared
 * objects.
 */
package unnamed;

import android.content.Context;

public interface AppDependencies {
    sz getSettings();
    d41 getClock();
    Context getContext();
    xy0 getTaskRunner();
    wx0 getLogger();
}
