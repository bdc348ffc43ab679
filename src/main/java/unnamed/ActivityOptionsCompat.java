/*
 * Builds scene-transition activity options behind one type so callers can always ask for a Bundle.
 * On API level 21 and above, the factory turns each shared element into a platform Pair and wraps
 * the resulting ActivityOptions in the subclass, which forwards toBundle. On older levels it
 * returns the plain base object.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityOptions;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

public class ActivityOptionsCompat {

    /**
     * Fallback for the base object built below API 21: it holds no options, so it returns null.
     */
    public Bundle toBundle() {
        return null;
    }

    public static ActivityOptionsCompat makeSceneTransitionAnimation(Activity activity, SharedElement<View, String>... sharedElementArray) {
        if (Build.VERSION.SDK_INT >= 21) {
            Pair[] pairArray = null;
            if (sharedElementArray != null) {
                pairArray = new Pair[sharedElementArray.length];
                for (int i = 0; i < pairArray.length; ++i) {
                    pairArray[i] = Pair.create(sharedElementArray[i].view, sharedElementArray[i].name);
                }
            }
            return new ActivityOptionsImpl(ActivityOptions.makeSceneTransitionAnimation(activity, (Pair[]) pairArray));
        }
        return new ActivityOptionsCompat();
    }

    public static class ActivityOptionsImpl extends ActivityOptionsCompat {
        public final ActivityOptions activityOptions;

        public ActivityOptionsImpl(ActivityOptions activityOptions) {
            this.activityOptions = activityOptions;
        }

        @Override
        public Bundle toBundle() {
            return this.activityOptions.toBundle();
        }
    }
}
