/*
 * Supplies the content for a four-step tutorial made of two clear and blurred photo pairs. The
 * fragment shows the clear photo first, then the blurred one with the pair's title and
 * description, chosen at index step / 2.
 */
package com.obladex.prometheus.ui.onboarding.tutorial;

import com.obladex.prometheus.R;

public class ShineOtaingTutorialConfiguration extends OtaingTutorialConfiguration {

    @Override
    public int getStepsCount() {
        // Four steps, so the blur steps are 1 and 3, and the per-pair arrays are read at indices 0
        // and 1.
        return 4;
    }


    @Override
    public int[] createStepDrawables() {
        return new int[] {
            R.drawable.photo_onboarding_sleep,
            R.drawable.photo_onboarding_sleep_blur,

            R.drawable.photo_onboarding_activitytagging,
            R.drawable.photo_onboarding_activitytagging_blur,
        };
    }

    @Override
    public int[] createTitles() {
        return new int[] {
                R.string.wake_up_refreshed,
                R.string.tag_your_activities,
        };
    }

    @Override
    public int[] createDescriptions() {
        return new int[] {
                R.string.tutorial_description_shine_sleep,
                R.string.tutorial_description_shine_tagging,
        };
    }

    @Override
    public int[] createAnimationBackgrounds() {
        return new int[] {
                R.drawable.ic_tutorial_animation_background,
                R.drawable.ic_tutorial_animation_background,
        };
    }

    @Override
    public String[][] createAnimationFrames() {
        // Index 0 is null, so step 1 shows only its static background. Index 1 supplies the
        // sequence played on step 3.
        return new String[][] {
                null, getAssetNames("sequence/shine_tagging/", 20), null,
        };
    }

}
