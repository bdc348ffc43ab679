package com.obladex.prometheus.ui.onboarding.tutorial;

import com.obladex.prometheus.common.utils.FrameAnimationUtil;

/**
 * This configuration will define what resource should be looked up for the exact
 */
public abstract  class OtaingTutorialConfiguration {

    /**
     * @return how many steps will have in this tutorial.
     */
    public abstract int getStepsCount();

    /**
     * @return the drawables used for each step which has a possible range of [n, n+1].
     * In each step, n stands for a clear description image.
     * n+1 stands for a blur image which will be displayed at background always and is
     * disappearing step by step
     */
    public abstract int[] createStepDrawables();

    /**
     * @return the title for each of the corresponding step.
     * Note: The title&description will always only be displayed in the blur step
     */
    public abstract int[] createTitles();

    /**
     * @return the description for each of the corresponding step.
     * @see {@link #createTitles()} for details
     */
    public abstract int[] createDescriptions();

    /**
     * Sometimes we would like to use some other background instead of this default one
     * @return an integer which represents a drawable identifier for each corresponding step
     */
    public abstract int[] createAnimationBackgrounds();

    /**
     * @return the {@link FrameAnimationUtil}
     * frames for each of the corresponding step
     * Note: The animation only displayed in the blur step
     */
    public abstract String[][] createAnimationFrames();

    /**
     * Builds the asset names of a frame sequence under path, for example 105 names for the Flash
     * tagging sequence. A null entry in createAnimationFrames leaves that blur step with only its
     * static animation background.
     */
    protected static String[] getAssetNames(String path, int count) {
        return FrameAnimationUtil.getAssetNames(path, count);
    }
}
