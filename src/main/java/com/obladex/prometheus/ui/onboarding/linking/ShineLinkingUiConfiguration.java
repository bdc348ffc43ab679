/*
 * Linking UI values for the original Shine: its drawable, a four-page tutorial count, its sync and
 * time animations, and two tutorial pages that show no setting switch. Wake-up frames and scanning
 * texts are left to the parent's defaults.
 */
package com.obladex.prometheus.ui.onboarding.linking;

import com.obladex.prometheus.R;

public class ShineLinkingUiConfiguration extends LinkingUiConfiguration {

    @Override
    public int getDeviceBigIcon() {
        return R.drawable.animation_bg_shine;
    }

    @Override
    public int getTutorialPagesCount() {
        return 4;
    }

    @Override
    public String[] getSyncingAnimationFrames() {
        // The sync animation uses 156 frames and the time animation below uses 54, each read
        // through generateAssetNames.
        return generateAssetNames("sequence/shine_sync/", 156);
    }

    @Override
    public String[] getTimeProgressAnimationFrames() {
        return generateAssetNames("sequence/shine_time/", 54);
    }

    @Override
    protected void init() {
        // No animation frames are set here, so this page's frame array stays null; neither page
        // here sets a setting description or checked state.
        TutorialSettingConfiguration configPageAlarm = new TutorialSettingConfiguration.Builder()
                .tutorialTitle(R.string.wake_up_refreshed)
                .tutorialBackground(new int[]{R.drawable.photo_onboarding_sleep, R.drawable.photo_onboarding_sleep_blur})
                .tutorialDescription(R.string.tutorial_description_shine_sleep)
                .tutorialAnimationBackground(R.drawable.ic_tutorial_animation_background)
                .isShowSetting(false)
                .settingType(1)
                .create();

        // Activity tagging page, the only one here with an animation, which runs 20 frames.
        TutorialSettingConfiguration configPageActivity = new TutorialSettingConfiguration.Builder()
                .tutorialTitle(R.string.tag_your_activities)
                .tutorialBackground(new int[]{R.drawable.photo_onboarding_activitytagging, R.drawable.photo_onboarding_activitytagging_blur})
                .tutorialDescription(R.string.tutorial_description_shine_tagging)
                .tutorialAnimationBackground(R.drawable.ic_tutorial_animation_background)
                .tutorialAnimationFrame(generateAssetNames("sequence/shine_tagging/", 20))
                .isShowSetting(false)
                .settingType(2)
                .create();

        // Pages appear in this order: alarm, then activity tagging.
        settingList.add(configPageAlarm);
        settingList.add(configPageActivity);
    }
}
