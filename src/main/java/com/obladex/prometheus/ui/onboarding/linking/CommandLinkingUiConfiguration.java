/*
 * Linking UI settings for CommandLinkingUiConfiguration. It supplies resource ids for the icon,
 * the scanning texts and videos, and the finish video with its description. init builds six
 * tutorial pages with TutorialSettingConfiguration.Builder and appends them to the inherited
 * settingList in a fixed order. Some pages expose a user setting with enabled and disabled texts
 * and an initial state; the others only carry a setting type.
 */
package com.obladex.prometheus.ui.onboarding.linking;

import com.obladex.prometheus.R;

public class CommandLinkingUiConfiguration extends LinkingUiConfiguration {

    @Override
    public boolean shouldBigIconAndAnimationCenterInside() {
        return true;
    }

    @Override
    public int getDeviceBigIcon() {
        return R.drawable.command_watch_face;
    }

    @Override
    public int getSecondaryScanningDescription() {
        return R.string.search_command;
    }

    @Override
    public int getPrimaryScanningDescription() {
        return R.string.wake_up_command_text;
    }

    /**
     * Scanning videos are raw resources. The Flare, Flash and Iwc configurations in this package
     * set no scanning videos.
     */
    @Override
    public int getSecondaryScanningVideo() {
        return R.raw.command_onboarding_hold_top;
    }

    @Override
    public int getPrimaryScanningVideo() {
        return R.raw.command_onboarding_activating;
    }

    @Override
    public int getTutorialPagesCount() {
        return 12;
    }

    @Override
    public int getLinkingFinishVideo() {
        return R.raw.command_onboarding_let_go;
    }

    /**
     * This returns a one-element array, while getLinkingFinishVideoTitles returns an empty one.
     */
    @Override
    public int[] getLinkingFinishVideoDescription() {
        return new int[] {
                R.string.phase_primary_linking_finish_description
        };
    }

    /**
     * An empty array rather than null, so a loop over it simply runs zero times.
     */
    @Override
    public int[] getLinkingFinishVideoTitles() {
        return new int[]{};
    }

    /**
     * Returns true here; the Flare, Flash and Iwc configurations shown do not override it.
     */
    @Override
    public boolean isByPassOneStep() {
        return true;
    }

    @Override
    protected void init() {
        // Pages that show a setting pass two description strings, for the enabled and disabled
        // states, plus the initial checked state. Pages with isShowSetting(false) pass only a
        // setting type.
        TutorialSettingConfiguration configPageMove = new TutorialSettingConfiguration.Builder()
                .tutorialTitle(R.string.move_more)
                .tutorialBackground(new int[]{R.drawable.command_onboarding_move, R.drawable.command_onboarding_move_blur})
                .tutorialDescription(R.string.tutorial_description_command_move)
                .tutorialVideo(R.raw.command_onboarding_move)
                .isShowSetting(true).settingType(2)
                .settingDescription(new int[]{R.string.tutorial_move_enable, R.string.tutorial_move_disable})
                .settingIsChecked(false)
                .create();

        // Every page here carries a setting type (2, 10, 1, 12, 4 and 8 in build order), even when
        // no setting is shown.
        TutorialSettingConfiguration configPageDayDate = new TutorialSettingConfiguration.Builder()
                .tutorialTitle(R.string.day_date)
                .tutorialBackground(new int[]{R.drawable.command_onboarding_day_date, R.drawable.command_onboarding_day_date_blur})
                .tutorialDescription(R.string.tutorial_description_command_day_date)
                .tutorialVideo(R.raw.command_onboarding_date)
                .isShowSetting(false).settingType(10)
                .create();

        // The alarm page reuses the shared sleep photos that the Flash and Iwc configurations also
        // use, not images specific to this type.
        TutorialSettingConfiguration configPageAlarm = new TutorialSettingConfiguration.Builder()
                .tutorialTitle(R.string.wake_up_refreshed)
                .tutorialBackground(new int[]{R.drawable.photo_onboarding_sleep, R.drawable.photo_onboarding_sleep_blur})
                .tutorialDescription(R.string.tutorial_description_command_sleep)
                .tutorialVideo(R.raw.command_onboarding_wake)
                .isShowSetting(true).settingType(1)
                .settingDescription(new int[]{R.string.tutorial_alarm_enable, R.string.tutorial_alarm_disable})
                .settingIsChecked(false)
                .create();

        TutorialSettingConfiguration configPageSecondTimeZone = new TutorialSettingConfiguration.Builder()
                .tutorialTitle(R.string.second_time_zone)
                .tutorialBackground(new int[]{R.drawable.command_onboarding_timezone, R.drawable.command_onboarding_timezone_blur})
                .tutorialDescription(R.string.tutorial_description_command_second_timezone)
                .tutorialVideo(R.raw.command_onboarding_time_zone)
                .isShowSetting(false).settingType(12)
                .create();

        // This is the only page here that starts checked; the move and alarm pages start
        // unchecked.
        TutorialSettingConfiguration configPageNotificaiton = new TutorialSettingConfiguration.Builder()
                .tutorialTitle(R.string.get_your_notifications)
                .tutorialBackground(new int[]{R.drawable.photo_onboarding_phone, R.drawable.photo_onboarding_phone_blur})
                .tutorialDescription(R.string.tutorial_description_command_notification)
                .tutorialVideo(R.raw.command_onboarding_notification)
                .isShowSetting(true).settingType(4)
                .settingDescription(new int[]{R.string.tutorial_notification_enable, R.string.tutorial_notification_disable})
                .settingIsChecked(true)
                .create();

        TutorialSettingConfiguration configPageControl = new TutorialSettingConfiguration.Builder()
                .tutorialTitle(R.string.control_your_world)
                .tutorialBackground(new int[]{R.drawable.photo_onboarding_misfitlink, R.drawable.photo_onboarding_misfitlink_blur})
                .tutorialDescription(R.string.tutorial_description_command_control)
                .tutorialVideo(R.raw.command_onboarding_link)
                .isShowSetting(false).settingType(8)
                .create();

        // The list order differs from the build order: the move page, built first, is added fifth,
        // just before the control page.
        settingList.add(configPageDayDate);
        settingList.add(configPageAlarm);
        settingList.add(configPageSecondTimeZone);
        settingList.add(configPageNotificaiton);
        settingList.add(configPageMove);
        settingList.add(configPageControl);
    }
}
