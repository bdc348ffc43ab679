/*
 * Supplies the content for a six-step tutorial of three clear and blurred photo pairs, each with a
 * title and description. The pair index (step / 2) selects the entries, so every per-pair array
 * holds three items. The first pair uses its own animation background, while the other two share a
 * common one.
 */
package com.obladex.prometheus.ui.onboarding.tutorial;

import com.obladex.prometheus.R;

public class Shine2OtaingTutorialConfiguration extends OtaingTutorialConfiguration {

    @Override
    public int getStepsCount() {
        // Equals the six entries of createStepDrawables, so the last step, 5, is the blurred third
        // photo.
        return 6;
    }


    @Override
    public int[] createStepDrawables() {
        return new int[] {
            R.drawable.photo_onboarding_sleep,
            R.drawable.photo_onboarding_sleep_blur,

            R.drawable.photo_onboarding_misfitmove,
            R.drawable.photo_onboarding_misfitmove_blur,

            R.drawable.photo_onboarding_phone,
            R.drawable.photo_onboarding_phone_blur,
        };
    }

    @Override
    public int[] createTitles() {
        return new int[] {
                R.string.wake_up_refreshed,
                R.string.move_more,
                R.string.get_your_calls,
        };
    }

    @Override
    public int[] createDescriptions() {
        return new int[] {
                R.string.tutorial_description_shine2_sleep,
                R.string.evlaria_move_info,
                R.string.get_your_calls_info,
        };
    }

    @Override
    public int[] createAnimationBackgrounds() {
        return new int[] {
                R.drawable.ic_tutorial_alarm,
                R.drawable.ic_tutorial_animation_background,
                R.drawable.ic_tutorial_animation_background,
        };
    }

    @Override
    public String[][] createAnimationFrames() {
        // Every pair plays a frame sequence on its blur step, each loaded from its own asset
        // folder with its own count.
        return new String[][] {
                getAssetNames("sequence/shine2_sleep/", 161),
                getAssetNames("sequence/shine2_move/", 180),
                getAssetNames("sequence/shine2_call/", 66),
        };
    }


}
