/*
 * Supplies the content for a six-step tutorial. The step images come in clear and blurred pairs,
 * and each pair's index (step / 2) picks one entry from the title, description, background and
 * frame arrays. Only the third pair plays a frame sequence. The first two have null frames, so
 * those blur steps show only their static animation background.
 */
package com.obladex.prometheus.ui.onboarding.tutorial;

import com.obladex.prometheus.R;

public class FlashOtaingTutorialConfiguration extends OtaingTutorialConfiguration {

    @Override
    public int getStepsCount() {
        // Must match the length of createStepDrawables, because the fragment indexes that array by
        // step and ends the tutorial once step 5 is passed.
        return 6;
    }

    @Override
    public int[] createStepDrawables() {
        return new int[] {
                R.drawable.photo_onboarding_misfitlink,
                R.drawable.photo_onboarding_misfitlink_blur,

                R.drawable.photo_onboarding_sleep,
                R.drawable.photo_onboarding_sleep_blur,

                R.drawable.photo_onboarding_activitytagging,
                R.drawable.photo_onboarding_activitytagging_blur,
        };
    }

    @Override
    public int[] createTitles() {
        return new int[] {
            R.string.control_your_world,
            R.string.wake_up_refreshed,
            R.string.tag_your_activities,
        };
    }

    @Override
    public int[] createDescriptions() {
        return new int[] {
            R.string.control_your_world_info,
            R.string.tutorial_description_flash_sleep,
            R.string.tutorial_description_flash_tagging,
        };
    }

    @Override
    public int[] createAnimationBackgrounds() {
        return new int[] {
            R.drawable.ic_tutorial_control_your_world,
            R.drawable.ic_tutorial_animation_background,
            R.drawable.ic_tutorial_animation_background,
        };
    }

    @Override
    public String[][] createAnimationFrames() {
        // Index 2 is read on step 5, the last blur step; indices 0 and 1 are null, so steps 1 and
        // 3 have no frame animation.
        return new String[][] {
                null, null, getAssetNames("sequence/flash_tagging/", 105),
        };
    }



}
