/*
 * Linking UI settings for IwcLinkingUiConfiguration: a centered big icon, a primary scanning
 * description, a finish description, and three tutorial pages built in init. All three pages share
 * one animation background drawable, hide their setting, and carry no video or frame sequence.
 */
package com.obladex.prometheus.ui.onboarding.linking;

import com.obladex.prometheus.R;

public class IwcLinkingUiConfiguration extends LinkingUiConfiguration {

    @Override
    public int getDeviceBigIcon() {
        return R.drawable.animation_bg_iwc;
    }

    @Override
    public boolean shouldBigIconAndAnimationCenterInside() {
        return true;
    }

    /**
     * Only the primary description is overridden here; unlike Flare and Flash, no secondary
     * scanning description is set.
     */
    @Override
    public int getPrimaryScanningDescription() {
        return R.string.wake_up_iwc_text;
    }

    @Override
    public int getTutorialPagesCount() {
        return 6;
    }

    @Override
    public int getLinkingFinishDescription() {
        return R.string.linking_finish_description_iwc;
    }

    @Override
    protected void init() {
        TutorialSettingConfiguration configPageGforce = new TutorialSettingConfiguration.Builder()
                .tutorialTitle(R.string.tutorial_title_iwc_gforce)
                .tutorialBackground(new int[]{R.drawable.photo_onboarding_iwc_gforce, R.drawable.photo_onboarding_iwc_gforce_blur})
                .tutorialDescription(R.string.tutorial_description_iwc_gforce)
                .tutorialAnimationBackground(R.drawable.ic_tutorial_anim_bg_iwc)
                .isShowSetting(false).settingType(8)
                .create();

        // The alarm page reuses the shared sleep photos that the Command and Flash configurations
        // also use.
        TutorialSettingConfiguration configPageAlarm = new TutorialSettingConfiguration.Builder()
                .tutorialTitle(R.string.tutorial_title_iwc_sleep)
                .tutorialBackground(new int[]{R.drawable.photo_onboarding_sleep, R.drawable.photo_onboarding_sleep_blur})
                .tutorialDescription(R.string.tutorial_description_iwc_sleep)
                .tutorialAnimationBackground(R.drawable.ic_tutorial_anim_bg_iwc)
                .isShowSetting(false).settingType(1)
                .create();

        // The control page sets no settingType, while the Gforce and alarm pages pass 8 and 1.
        TutorialSettingConfiguration configPageControl = new TutorialSettingConfiguration.Builder()
                .tutorialTitle(R.string.control_your_world)
                .tutorialBackground(new int[]{R.drawable.photo_onboarding_misfitlink, R.drawable.photo_onboarding_misfitlink_blur})
                .tutorialDescription(R.string.tutorial_description_iwc_link)
                .tutorialAnimationBackground(R.drawable.ic_tutorial_anim_bg_iwc)
                .isShowSetting(false)
                .create();

        // Pages are added in build order: Gforce, alarm, control.
        settingList.add(configPageGforce);
        settingList.add(configPageAlarm);
        settingList.add(configPageControl);
    }
}
