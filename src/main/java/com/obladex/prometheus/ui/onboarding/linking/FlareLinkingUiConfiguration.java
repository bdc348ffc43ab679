/*
 * Linking UI settings for FlareLinkingUiConfiguration: a centered big icon, primary and secondary
 * scanning descriptions, a finish description, and one tutorial page added to settingList in init.
 */
package com.obladex.prometheus.ui.onboarding.linking;

import com.obladex.prometheus.R;

public class FlareLinkingUiConfiguration extends LinkingUiConfiguration {

    @Override
    public int getDeviceBigIcon() {
        return R.drawable.animation_bg_flare;
    }

    /**
     * Makes the same centering choice as the Command and Iwc configurations; Flash does not
     * override it.
     */
    @Override
    public boolean shouldBigIconAndAnimationCenterInside() {
        return true;
    }

    @Override
    public int getPrimaryScanningDescription() {
        return R.string.wake_up_flare_text;
    }

    @Override
    public int getSecondaryScanningDescription() {
        return R.string.wake_up_flare_again_text;
    }

    @Override
    public int getTutorialPagesCount() {
        return 2;
    }

    @Override
    public int getLinkingFinishDescription() {
        return R.string.flare_linking_finish_description;
    }

    @Override
    protected void init() {
        // The single page shows no setting, uses setting type 8, and plays a raw tutorial video
        // rather than a frame sequence.
        TutorialSettingConfiguration configPageControl = new TutorialSettingConfiguration.Builder()
                .tutorialTitle(R.string.control_your_world)
                .tutorialBackground(new int[]{R.drawable.photo_onboarding_misfitlink, R.drawable.photo_onboarding_misfitlink_blur})
                .tutorialDescription(R.string.tutorial_description_flare_link)
                .tutorialVideo(R.raw.flare_onboarding)
                .isShowSetting(false).settingType(8)
                .create();

        settingList.add(configPageControl);
    }
}
