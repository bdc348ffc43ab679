package com.obladex.prometheus.ui;

import android.view.View;

import com.obladex.prometheus.common.animation.AnimUtils;

/**
 * Handles interaction with the Floating Action Button. Allows examining its visibility,
 * scaling it in and out, and enabling or disabling it.
 */
public class FloatingActionButtonController {

    private static final int FAB_ICON_FADE_OUT_DURATION = 66;

    /**
     * Durations passed to AnimUtils. Scale-in and scale-out each use their own fixed length.
     */
    private static final int FAB_SCALE_IN_DURATION = 266;

    private static final int FAB_SCALE_IN_FADE_IN_DELAY = 100;

    private static final int FAB_SCALE_OUT_DURATION = 250;

    private final View mFloatingActionButton;

    public FloatingActionButtonController(View fab) {
        mFloatingActionButton = fab;
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both return false.
     */
    public boolean isVisible() {
        return mFloatingActionButton.getVisibility() == View.VISIBLE;
    }

    /**
     * delay only postpones the start. The scale-in always runs for FAB_SCALE_IN_DURATION.
     */
    public void scaleIn(int delay) {
        AnimUtils.scaleIn(mFloatingActionButton, FAB_SCALE_IN_DURATION, delay);
    }

    public void scaleOut() {
        AnimUtils.scaleOut(mFloatingActionButton, FAB_SCALE_OUT_DURATION);
    }

    /**
     * Changes only the enabled state; visibility and scale are left as they are.
     */
    public void setEnabled(boolean enabled) {
        mFloatingActionButton.setEnabled(enabled);
    }

}
