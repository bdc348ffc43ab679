/*
 * Linking configuration for the Phase device. It keeps the big icon and animation centered inside,
 * gives primary and secondary scanning texts and videos, and a finish video with one description
 * and three titles. init builds four tutorial pages. getStringDescriptionOfScanningScreen and
 * isByPassOneStep are not overridden, so they return the base values 0 and false.
 */
package com.obladex.prometheus.ui.onboarding.linking;

import com.obladex.prometheus.R;

public class PhaseLinkingUiConfiguration extends LinkingUiConfiguration {
    @Override
    public boolean shouldBigIconAndAnimationCenterInside() {
        return true;
    }

    @Override
    public int getDeviceBigIcon() {
        return R.drawable.yosemite_watchface;
    }

    @Override
    public int getSecondaryScanningDescription() {
        // This secondary text differs from the primary one below, whereas the Mini uses a search
        // text in this slot.
        return R.string.wake_up_phase_again_text;
    }

    @Override
    public int getPrimaryScanningDescription() {
        return R.string.wake_up_phase_text;
    }

    @Override
    public int getSecondaryScanningVideo() {
        return R.raw.phase_onbording_1b;
    }

    @Override
    public int getPrimaryScanningVideo() {
        return R.raw.phase_onbording_1a;
    }

    @Override
    public int getTutorialPagesCount() {
        // Like the Mini, this is a fixed 8 that does not depend on the four entries placed in
        // settingList.
        return 8;
    }

    @Override
    public int getLinkingFinishVideo() {
        return R.raw.phase_onbording_9e;
    }

    @Override
    public int[] getLinkingFinishVideoDescription() {
        return new int[]{R.string.phase_primary_linking_finish_description};
    }

    @Override
    public int[] getLinkingFinishVideoTitles() {
        // Three title ids sit alongside a single description id, so the title and description
        // arrays have different lengths.
        return new int[]{R.string.phase_finish_primary_title_description,
                R.string.activity,
                R.string.str_alarm};
    }

    @Override
    protected void init() {
        // This method builds the same four page kinds as the Mini, with Phase descriptions and
        // videos and the same settingType values: 1 for alarm, 2 for move, 4 for notifications and
        // 8 for control.
        TutorialSettingConfiguration configPageAlarm = new TutorialSettingConfiguration.Builder()
                .tutorialTitle(R.string.wake_up_refreshed)
                .tutorialBackground(new int[]{R.drawable.photo_onboarding_sleep, R.drawable.photo_onboarding_sleep_blur})
                .tutorialDescription(R.string.tutorial_description_phase_sleep)
                .tutorialVideo(R.raw.phase_onbording_4b)
                .isShowSetting(true)
                .settingType(1)
                .settingDescription(new int[]{R.string.tutorial_alarm_enable, R.string.tutorial_alarm_disable})
                .settingIsChecked(false)
                .create();

        // The move page uses a different background pair from the Mini's move page, while the
        // other backgrounds match.
        TutorialSettingConfiguration configPageMove = new TutorialSettingConfiguration.Builder()
                .tutorialTitle(R.string.move_more)
                .tutorialBackground(new int[]{R.drawable.photo_onboarding_misfitmove, R.drawable.photo_onboarding_misfitmove_blur})
                .tutorialDescription(R.string.tutorial_description_phase_move)
                .tutorialVideo(R.raw.phase_onbording_5b)
                .isShowSetting(true)
                .settingType(2)
                .settingDescription(new int[]{R.string.tutorial_move_enable, R.string.tutorial_move_disable})
                .settingIsChecked(true)
                .create();

        TutorialSettingConfiguration configPageNotificaiton = new TutorialSettingConfiguration.Builder()
                .tutorialTitle(R.string.get_your_notifications)
                .tutorialBackground(new int[]{R.drawable.photo_onboarding_phone, R.drawable.photo_onboarding_phone_blur})
                .tutorialDescription(R.string.tutorial_description_phase_notification)
                .tutorialVideo(R.raw.phase_onbording_6b)
                .isShowSetting(true)
                .settingType(4)
                .settingDescription(new int[]{R.string.tutorial_notification_enable, R.string.tutorial_notification_disable})
                .settingIsChecked(true)
                .create();

        // The control page hides its setting and sets neither descriptions nor settingIsChecked,
        // so those fields keep the builder defaults.
        TutorialSettingConfiguration configPageControl = new TutorialSettingConfiguration.Builder()
                .tutorialTitle(R.string.control_your_world)
                .tutorialBackground(new int[]{R.drawable.photo_onboarding_misfitlink, R.drawable.photo_onboarding_misfitlink_blur})
                .tutorialDescription(R.string.tutorial_description_phase_link)
                .tutorialVideo(R.raw.phase_onbording_7b)
                .isShowSetting(false)
                .settingType(8)
                .create();

        // Pages are added in construction order, starting with alarm and ending with control.
        settingList.add(configPageAlarm);
        settingList.add(configPageMove);
        settingList.add(configPageNotificaiton);
        settingList.add(configPageControl);
    }
}
