/*
 * Supplies the Shine2 linking screens with their drawables, scanning texts and frame-sequence
 * asset names, and builds three tutorial pages in init. The frame lists come from
 * generateAssetNames given a folder prefix and a frame count.
 */
package com.obladex.prometheus.ui.onboarding.linking;

import com.obladex.prometheus.R;

public class Shine2LinkingUiConfiguration extends LinkingUiConfiguration {
    @Override
    public int getDeviceBigIcon() {
        return R.drawable.animation_bg_shine2;
    }

    @Override
    public int getSecondaryScanningDescription() {
        return R.string.wake_up_pluto_again_text;
    }

    @Override
    public int getPrimaryScanningDescription() {
        return R.string.wake_up_pluto_text;
    }

    @Override
    public String[] getWakeUpAnimationFrames() {
        // The wake-up sequence has 330 frames under sequence/shine2_wakeup/, the longest of this
        // class's animations.
        return generateAssetNames("sequence/shine2_wakeup/", 330);
    }

    @Override
    public int getTutorialPagesCount() {
        // Returns a fixed count of six, separate from the three pages added to settingList in
        // init.
        return 6;
    }

    @Override
    public String[] getSyncingAnimationFrames() {
        // The sync animation has 190 frames under sequence/shine2_sync/, and the time progress
        // animation below has 105.
        return generateAssetNames("sequence/shine2_sync/", 190);
    }

    @Override
    public String[] getTimeProgressAnimationFrames() {
        return generateAssetNames("sequence/shine2_time/", 105);
    }

    @Override
    protected void init() {
        // Alarm page: its switch is shown but starts unchecked, unlike the move and notification
        // pages, which start checked.
        TutorialSettingConfiguration configPageAlarm = new TutorialSettingConfiguration.Builder()
                .tutorialTitle(R.string.wake_up_refreshed)
                .tutorialBackground(new int[]{R.drawable.photo_onboarding_sleep, R.drawable.photo_onboarding_sleep_blur})
                .tutorialDescription(R.string.tutorial_description_shine2_sleep)
                .tutorialAnimationBackground(R.drawable.ic_tutorial_alarm)
                .tutorialAnimationFrame(generateAssetNames("sequence/shine2_sleep/", 161))
                .isShowSetting(true)
                .settingType(1)
                .settingDescription(new int[]{R.string.tutorial_alarm_enable, R.string.tutorial_alarm_disable})
                .settingIsChecked(false)
                .create();

        // Move page, with a 180-frame animation and a switch shown and checked by default.
        TutorialSettingConfiguration configPageMove = new TutorialSettingConfiguration.Builder()
                .tutorialTitle(R.string.move_more)
                .tutorialBackground(new int[]{R.drawable.photo_onboarding_misfitmove, R.drawable.photo_onboarding_misfitmove_blur})
                .tutorialDescription(R.string.tutorial_description_shine2_move)
                .tutorialAnimationBackground(R.drawable.ic_tutorial_animation_background)
                .tutorialAnimationFrame(generateAssetNames("sequence/shine2_move/", 180))
                .isShowSetting(true)
                .settingType(2)
                .settingDescription(new int[]{R.string.tutorial_move_enable, R.string.tutorial_move_disable})
                .settingIsChecked(true)
                .create();

        // Notification page, with a 66-frame call animation and a switch shown and checked by
        // default.
        TutorialSettingConfiguration configPageNotificaiton = new TutorialSettingConfiguration.Builder()
                .tutorialTitle(R.string.get_your_calls)
                .tutorialBackground(new int[]{R.drawable.photo_onboarding_phone, R.drawable.photo_onboarding_phone_blur})
                .tutorialDescription(R.string.tutorial_description_shine2_notification)
                .tutorialAnimationBackground(R.drawable.ic_tutorial_animation_background)
                .tutorialAnimationFrame(generateAssetNames("sequence/shine2_call/", 66))
                .isShowSetting(true)
                .settingType(4)
                .settingDescription(new int[]{R.string.tutorial_notification_enable, R.string.tutorial_notification_disable})
                .settingIsChecked(true)
                .create();

        // Insertion order sets the page order: alarm, then move, then notification.
        settingList.add(configPageAlarm);
        settingList.add(configPageMove);
        settingList.add(configPageNotificaiton);
    }
}
