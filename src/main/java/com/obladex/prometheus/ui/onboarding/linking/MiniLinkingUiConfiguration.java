/*
 * Linking configuration for the Mini device. It keeps the big icon and animation centered inside,
 * supplies primary and secondary scanning texts and videos, and gives a finish video with one
 * description and no titles. init builds four tutorial pages. isByPassOneStep returns true, unlike
 * the base default, and getStringDescriptionOfScanningScreen is given its own text.
 */
package com.obladex.prometheus.ui.onboarding.linking;

import com.obladex.prometheus.R;

public class MiniLinkingUiConfiguration extends LinkingUiConfiguration {
    @Override
    public boolean shouldBigIconAndAnimationCenterInside() {
        return true;
    }

    @Override
    public int getDeviceBigIcon() {
        return R.drawable.mini_watch_face;
    }

    @Override
    public int getSecondaryScanningDescription() {
        return R.string.search_command;
    }

    @Override
    public int getStringDescriptionOfScanningScreen() {
        return R.string.mini_description_in_scanning_device_screen;
    }

    @Override
    public int getPrimaryScanningDescription() {
        return R.string.wake_up_phase_text;
    }

    @Override
    public int getSecondaryScanningVideo() {
        return R.raw.mini_onboarding_second;
    }

    @Override
    public int getPrimaryScanningVideo() {
        return R.raw.mini_onboarding_primary;
    }

    @Override
    public int getTutorialPagesCount() {
        // This is a fixed count that does not depend on settingList, which ends up with four
        // pages.
        return 8;
    }

    @Override
    public int getLinkingFinishVideo() {
        return R.raw.mini_onboarding_let_go;
    }

    @Override
    public int[] getLinkingFinishVideoDescription() {
        return new int[]{R.string.phase_primary_linking_finish_description};
    }

    @Override
    public int[] getLinkingFinishVideoTitles() {
        // Returns an empty array rather than the base class's null, so the Mini has a titles array
        // with zero entries.
        return new int[0];
    }

    @Override
    public boolean isByPassOneStep() {
        return true;
    }

    @Override
    protected void init() {
        // Each page is built with TutorialSettingConfiguration.Builder. Every page sets a title, a
        // two-drawable background, a description, a video, and a settingType that differs per page
        // (2, 1, 4 and 8 here). The pages also set whether a setting is shown and the two setting
        // description strings, and all but the control page set an initial checked state.
        TutorialSettingConfiguration configPageMove = new TutorialSettingConfiguration.Builder()
                .tutorialTitle(R.string.move_more)
                .tutorialBackground(new int[]{R.drawable.command_onboarding_move, R.drawable.command_onboarding_move_blur})
                .tutorialDescription(R.string.tutorial_description_mini_move)
                .tutorialVideo(R.raw.mini_onboarding_move)
                .isShowSetting(true)
                .settingType(2)
                .settingDescription(new int[]{R.string.tutorial_move_enable, R.string.tutorial_move_disable})
                .settingIsChecked(true)
                .create();

        TutorialSettingConfiguration configPageAlarm = new TutorialSettingConfiguration.Builder()
                .tutorialTitle(R.string.wake_up_refreshed)
                .tutorialBackground(new int[]{R.drawable.photo_onboarding_sleep, R.drawable.photo_onboarding_sleep_blur})
                .tutorialDescription(R.string.tutorial_description_mini_sleep)
                .tutorialVideo(R.raw.mini_onboarding_wake)
                .isShowSetting(true)
                .settingType(1)
                .settingDescription(new int[]{R.string.tutorial_alarm_enable, R.string.tutorial_alarm_disable})
                .settingIsChecked(false)
                .create();

        TutorialSettingConfiguration configPageNotificaiton = new TutorialSettingConfiguration.Builder()
                .tutorialTitle(R.string.get_your_notifications)
                .tutorialBackground(new int[]{R.drawable.photo_onboarding_phone, R.drawable.photo_onboarding_phone_blur})
                .tutorialDescription(R.string.tutorial_description_mini_notification)
                .tutorialVideo(R.raw.mini_onboarding_notification)
                .isShowSetting(true)
                .settingType(4)
                .settingDescription(new int[]{R.string.tutorial_notification_enable, R.string.tutorial_notification_disable})
                .settingIsChecked(true)
                .create();

        TutorialSettingConfiguration configPageControl = new TutorialSettingConfiguration.Builder()
                .tutorialTitle(R.string.control_your_world)
                .tutorialBackground(new int[]{R.drawable.photo_onboarding_misfitlink, R.drawable.photo_onboarding_misfitlink_blur})
                .tutorialDescription(R.string.tutorial_description_mini_control)
                .tutorialVideo(R.raw.mini_onboarding_link)
                .isShowSetting(false)
                .settingType(8)
                .settingDescription(new int[]{R.string.tutorial_command_music_enable, R.string.tutorial_command_music_disable})
                .create();

        // Pages are added in a different order from the one they were built in: alarm first, then
        // move, notification and control. List positions follow this order, not the construction
        // order.
        settingList.add(configPageAlarm);
        settingList.add(configPageMove);
        settingList.add(configPageNotificaiton);
        settingList.add(configPageControl);
    }
}
