/*
 * Linking configuration for the Ray device. It plays frame sequences built from asset names
 * instead of raw videos for the wake-up, syncing and time-progress animations and for its tutorial
 * pages. It sets a single finish description rather than a finish video, titles or description
 * arrays. The secondary scanning text, the scanning-screen text and the videos keep the base
 * defaults of 0.
 */
package com.obladex.prometheus.ui.onboarding.linking;

import com.obladex.prometheus.R;

public class RayLinkingUiConfiguration extends LinkingUiConfiguration {
    @Override
    public int getDeviceBigIcon() {
        return R.drawable.animation_bg_ray;
    }

    @Override
    public boolean shouldBigIconAndAnimationCenterInside() {
        return true;
    }

    @Override
    public int getPrimaryScanningDescription() {
        return R.string.wake_up_ray_text;
    }

    @Override
    public String[] getWakeUpAnimationFrames() {
        // Builds the wake-up sequence from 235 asset names under the ray_wakeup prefix; the sync
        // and activity sequences below use 32 and 111 frames.
        return generateAssetNames("sequence/ray_wakeup/", 235);
    }

    @Override
    public int getTutorialPagesCount() {
        // Same fixed count of 8 as the other devices, independent of the four pages in
        // settingList.
        return 8;
    }


    @Override
    public String[] getSyncingAnimationFrames() {
        return generateAssetNames("sequence/ray_sync/", 32);
    }

    @Override
    public String[] getTimeProgressAnimationFrames() {
        return generateAssetNames("sequence/ray_activity/", 111);
    }

    @Override
    public int getLinkingFinishDescription() {
        // Ray supplies only this text id. The finish video getters return the base defaults of 0
        // and null.
        return R.string.linking_finish_description_ray;
    }

    @Override
    protected void init() {
        // Each tutorial page replaces tutorialVideo with an animation background drawable plus a
        // frame sequence: 32 frames for sleep, 31 for move and 32 for notifications. The
        // settingType values match the other devices.
        TutorialSettingConfiguration configPageAlarm = new TutorialSettingConfiguration.Builder()
                .tutorialTitle(R.string.wake_up_refreshed)
                .tutorialBackground(new int[]{R.drawable.photo_onboarding_sleep, R.drawable.photo_onboarding_sleep_blur})
                .tutorialDescription(R.string.tutorial_description_ray_sleep)
                .tutorialAnimationBackground(R.drawable.ic_tutorial_anim_bg_ray)
                .tutorialAnimationFrame(generateAssetNames("sequence/ray_sleep/", 32))
                .isShowSetting(true)
                .settingType(1)
                .settingDescription(new int[]{R.string.tutorial_alarm_enable, R.string.tutorial_alarm_disable})
                .settingIsChecked(false)
                .create();

        TutorialSettingConfiguration configPageMove = new TutorialSettingConfiguration.Builder()
                .tutorialTitle(R.string.move_more)
                .tutorialBackground(new int[]{R.drawable.photo_onboarding_misfitmove, R.drawable.photo_onboarding_misfitmove_blur})
                .tutorialDescription(R.string.tutorial_description_ray_move)
                .tutorialAnimationBackground(R.drawable.ic_tutorial_anim_bg_ray)
                .tutorialAnimationFrame(generateAssetNames("sequence/ray_move/", 31))
                .isShowSetting(true)
                .settingType(2)
                .settingDescription(new int[]{R.string.tutorial_move_enable, R.string.tutorial_move_disable})
                .settingIsChecked(true)
                .create();

        TutorialSettingConfiguration configPageNotificaiton = new TutorialSettingConfiguration.Builder()
                .tutorialTitle(R.string.get_your_notifications)
                .tutorialBackground(new int[]{R.drawable.photo_onboarding_phone, R.drawable.photo_onboarding_phone_blur})
                .tutorialDescription(R.string.tutorial_description_ray_notification)
                .tutorialAnimationBackground(R.drawable.ic_tutorial_anim_bg_ray)
                .tutorialAnimationFrame(generateAssetNames("sequence/ray_notifications/", 32))
                .isShowSetting(true)
                .settingType(4)
                .settingDescription(new int[]{R.string.tutorial_notification_enable, R.string.tutorial_notification_disable})
                .settingIsChecked(true)
                .create();

        // The control page has only an animation background, with no frame sequence, no
        // settingType, no descriptions and a hidden setting.
        TutorialSettingConfiguration configPageControl = new TutorialSettingConfiguration.Builder()
                .tutorialTitle(R.string.control_your_world)
                .tutorialBackground(new int[]{R.drawable.photo_onboarding_misfitlink, R.drawable.photo_onboarding_misfitlink_blur})
                .tutorialDescription(R.string.tutorial_description_ray_link)
                .tutorialAnimationBackground(R.drawable.ic_tutorial_control_your_world_ray)
                .isShowSetting(false)
                .create();

        // Pages are added in construction order: alarm, move, notifications, control.
        settingList.add(configPageAlarm);
        settingList.add(configPageMove);
        settingList.add(configPageNotificaiton);
        settingList.add(configPageControl);
    }
}
