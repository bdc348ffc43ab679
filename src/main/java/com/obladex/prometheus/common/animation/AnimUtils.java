package com.obladex.prometheus.common.animation;

import android.view.View;

/**
 * Scale animations that show and hide a view.
 */
public class AnimUtils {

    /** Shows the view growing from nothing, after the delay. */
    public static void scaleIn(View view, long duration, long delay) {
        view.animate().cancel();
        view.setScaleX(0f);
        view.setScaleY(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().scaleX(1f).scaleY(1f).setDuration(duration).setStartDelay(delay).start();
    }

    /** Shrinks the view to nothing, then hides it. */
    public static void scaleOut(final View view, long duration) {
        view.animate().cancel();
        view.animate().scaleX(0f).scaleY(0f).setDuration(duration).setStartDelay(0).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.INVISIBLE);
            }
        }).start();
    }
}
