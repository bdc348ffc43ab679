/*
 * Swarovski variant of the Shine linking UI: it keeps Shine's sync and time animations but
 * replaces the name, icon, scanning and finish texts, the page count and the tutorial pages. Its
 * init does not call super.init, so Shine's two pages are not added and only the three built here
 * remain.
 */
package com.obladex.prometheus.ui.onboarding.linking;

import com.obladex.prometheus.R;

public class SwarovskiLinkingUiConfiguration extends ShineLinkingUiConfiguration {
    @Override
    public int getDeviceName() {
        return R.string.linking_device_name_swarovski;
    }

    @Override
    public int getDeviceBigIcon() {
        return R.drawable.animation_bg_swarovski;
    }

    @Override
    public int getPrimaryScanningDescription() {
        return R.string.scanning_description_swarovski;
    }

    @Override
    public int getTutorialPagesCount() {
        // Six, overriding Shine's four; settingList still gets only three entries from init.
        return 6;
    }

    @Override
    public int getLinkingFinishDescription() {
        return R.string.linking_finish_description_swarovski;
    }

    @Override
    protected void init() {
        // Sleep page without a switch or animation frames, so its frame array stays null.
        TutorialSettingConfiguration configPageAlarm = new TutorialSettingConfiguration.Builder()
                .tutorialTitle(R.string.wake_up_refreshed)
                .tutorialBackground(new int[]{R.drawable.photo_onboarding_sleep, R.drawable.photo_onboarding_sleep_blur})
                .tutorialDescription(R.string.tutorial_description_swarovski_sleep)
                .tutorialAnimationBackground(R.drawable.ic_tutorial_animation_background)
                .isShowSetting(false)
                .settingType(1)
                .create();

        // The only page of the three that shows a switch; it starts checked and plays a 67-frame
        // notification animation.
        TutorialSettingConfiguration configPageNotificaiton = new TutorialSettingConfiguration.Builder()
                .tutorialTitle(R.string.get_your_notifications)
                .tutorialBackground(new int[]{R.drawable.photo_onboarding_phone, R.drawable.photo_onboarding_phone_blur})
                .tutorialDescription(R.string.tutorial_description_swarovski_notification)
                .tutorialAnimationBackground(R.drawable.ic_tutorial_animation_background)
                .tutorialAnimationFrame(generateAssetNames("sequence/swarovski_notifications/", 67))
                .isShowSetting(true)
                .settingType(4)
                .settingDescription(new int[]{R.string.tutorial_notification_enable, R.string.tutorial_notification_disable})
                .settingIsChecked(true)
                .create();

        // Uses its own animation background and no frames, so only the static drawable is
        // available for this page.
        TutorialSettingConfiguration configPageControl = new TutorialSettingConfiguration.Builder()
                .tutorialTitle(R.string.control_your_world)
                .tutorialBackground(new int[]{R.drawable.photo_onboarding_misfitlink, R.drawable.photo_onboarding_misfitlink_blur})
                .tutorialDescription(R.string.tutorial_description_swarovski_link)
                .tutorialAnimationBackground(R.drawable.ic_tutorial_control_your_world)
                .isShowSetting(false)
                .settingType(8)
                .create();

        // Pages appear in this order: alarm, then notifications, then control.
        settingList.add(configPageAlarm);
        settingList.add(configPageNotificaiton);
        settingList.add(configPageControl);
    }
}
