/*
 * Linking UI settings for FlashLinkingUiConfiguration: scanning texts, a big icon, three
 * frame-sequence animations for wake-up, syncing and time progress, and three tutorial pages built
 * in init. Each animation is an array of asset names that generateAssetNames makes from a folder
 * prefix and a frame count, rather than a single video resource.
 */
package com.obladex.prometheus.ui.onboarding.linking;

import com.obladex.prometheus.R;

public class FlashLinkingUiConfiguration extends LinkingUiConfiguration {

    @Override
    public int getDeviceBigIcon() {
        return R.drawable.animation_bg_flash;
    }

    @Override
    public int getPrimaryScanningDescription() {
        return R.string.wake_up_flash_text;
    }

    @Override
    public int getSecondaryScanningDescription() {
        return R.string.wake_up_flash_again_text;
    }

    @Override
    public int getTutorialPagesCount() {
        return 6;
    }

    /**
     * generateAssetNames runs again on each call, with 131 frames for wake-up, 150 for syncing and
     * 45 for time progress.
     */
    @Override
    public String[] getWakeUpAnimationFrames() {
        return generateAssetNames("sequence/flash_wakeup/", 131);
    }

    @Override
    public String[] getSyncingAnimationFrames() {
        return generateAssetNames("sequence/flash_sync/", 150);
    }

    @Override
    public String[] getTimeProgressAnimationFrames() {
        return generateAssetNames("sequence/flash_time/", 45);
    }

    @Override
    protected void init() {
        // Unlike the other two pages, the control page has a static animation background and no
        // frame sequence.
        TutorialSettingConfiguration configPageControl = new TutorialSettingConfiguration.Builder()
                .tutorialTitle(R.string.control_your_world)
                .tutorialBackground(new int[] {R.drawable.photo_onboarding_misfitlink, R.drawable.photo_onboarding_misfitlink_blur})
                .tutorialDescription(R.string.tutorial_description_flash_link)
                .tutorialAnimationBackground(R.drawable.ic_tutorial_control_your_world)
                .isShowSetting(false).settingType(8)
                .create();

        // The sleep page pairs a 160-frame sequence with the shared animation background and shows
        // no setting.
        TutorialSettingConfiguration configPageAlarm = new TutorialSettingConfiguration.Builder()
                .tutorialTitle(R.string.wake_up_refreshed)
                .tutorialBackground(new int[]{R.drawable.photo_onboarding_sleep, R.drawable.photo_onboarding_sleep_blur})
                .tutorialDescription(R.string.tutorial_description_flash_sleep)
                .tutorialAnimationFrame(generateAssetNames("sequence/flash_sleep/", 160))
                .tutorialAnimationBackground(R.drawable.ic_tutorial_animation_background)
                .isShowSetting(false).settingType(1)
                .create();

        // settingType is never called for this page, unlike the control and alarm pages, which
        // pass 8 and 1.
        TutorialSettingConfiguration configPageActivity = new TutorialSettingConfiguration.Builder()
                .tutorialTitle(R.string.tag_your_activities)
                .tutorialBackground(new int[]{R.drawable.photo_onboarding_activitytagging, R.drawable.photo_onboarding_activitytagging_blur})
                .tutorialDescription(R.string.tutorial_description_flash_tagging)
                .tutorialAnimationFrame(generateAssetNames("sequence/flash_tagging/", 105))
                .tutorialAnimationBackground(R.drawable.ic_tutorial_animation_background)
                .isShowSetting(false).create();

        // Pages are added in build order: control, alarm, activity.
        settingList.add(configPageControl);
        settingList.add(configPageAlarm);
        settingList.add(configPageActivity);
    }
}
