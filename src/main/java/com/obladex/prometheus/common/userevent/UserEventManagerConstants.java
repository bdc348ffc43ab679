/*
 * Analytics vocabulary held as static string constants: event names, parameter keys and values,
 * and page names. Calls to UserEventManager.logEvent send these values verbatim, so changing a
 * value changes the name that reaches the analytics backend. Some groups use CamelCase values and
 * others use lowercase with underscores. Within this document, only the start, link, manual-sync
 * and result constants are referenced, from UserEventManager.
 */
package com.obladex.prometheus.common.userevent;

/**
 * Holds only constants and two nested constant holders; nothing here builds an instance.
 */
public class UserEventManagerConstants {

    // User Events
    public static final String kUserEventStartApp = "StartApp";

    /**
     * Lowercase with underscores, unlike the CamelCase values around it; the value is used exactly
     * as written.
     */
    public static final String kUserEventSignUp = "login_signup";
    /**
     * Differs from kEventSignOut ("signout") only in case, so the two are logged as separate event
     * names.
     */
    public static final String kUserEventSignOut = "SignOut";

    /**
     * Profile and settings events, in CamelCase.
     */
    public static final String kUserEventChangeProfile = "ChangeProfile";
    public static final String kUserEventOpenMyProfile = "OpenMyProfile";
    public static final String kUserEventSaveMyShineSetting = "SaveMyShineSetting";

    /**
     * logSyncEvent picks LinkShine for LINK mode and ManualSync for every other mode; ManualSync
     * is also the prefix in logManualSyncEvent.
     */
    public static final String kUserEventLinkShine = "LinkShine";
    public static final String kUserEventManualSync = "ManualSync";
    public static final String kUserEventUnlinkShine = "UnlinkShine";
    /**
     * The value is split over two lines only for length; it is one event name.
     */
    public static final String kUserEventAutoLapCountingUpdate =
            "UpdateAutoLapCountingPoolLengthSettings";


    /**
     * Feedback and legal-page events.
     */
    public static final String kUserEventSendFeedback = "SendFeedback";
    public static final String kUserEventOpenTerms = "OpenTermsAndConditions";
    public static final String kUserEventOpenPolicy = "OpenPrivacyPolicy";

    /**
     * Values that logSuccessEvent, logFailedEvent and logSyncEvent put under the "result" key.
     */
    public static final String kUserEventResultSuccess = "success";
    public static final String kUserEventResultFailure = "failed";

    /**
     * Setup events named as try, success and fail variants.
     */
    public static final String kUserEventSetupNewAccount = "new_account";
    public static final String kUserEventSetupNewDeviceLinkTry = "new_device_link_try";
    public static final String kUserEventSetupNewDeviceLinkSuccess = "new_device_link_success";
    public static final String kUserEventSetupNewDeviceLinkFail = "new_device_link_fail";

    /**
     * Sync events, including the contact-us choices after a failed sync.
     */
    public static final String kUserEventSyncSuccess = "sync_success";
    public static final String kUserEventSyncFail = "sync_fail";
    public static final String kUserEventSyncTry = "sync_try";
    public static final String kUserEventSyncFailContactUsTapSubmit = "sync_fail_contact_us_tap_submit";
    public static final String kUserEventSyncFailContactUsTapCancel = "sync_fail_contact_us_tap_cancel";
    /**
     * Enabled and disabled pairs for the call and text notification setting.
     */
    public static final String kUserEventCallTextNotificationEnabled = "call_text_notif_enabled";
    public static final String kUserEventCallTextNotificationDisabled = "call_text_notif_disabled";

    /**
     * Enabled and disabled pairs, kept as written.
     */
    public static final String kUserEventEvlariaMoveEnabled = "evlaria_move_enabled";
    public static final String kUserEventEvlariaMoveDisabled = "evlaria_move_disabled";

    public static final String kUserEventContactsUploaded = "contacts_uploaded";

    /**
     * Troubleshooting events share the tsg_ prefix with the page names kPageTsgResetBLE and
     * kPageTsgReplaceBattery further down.
     */
    public static final String kUserEventTsgVideoReplaceBatteryTry = "tsg_replace_battery_try";
    public static final String kUserEventTsgVideoReplaceBatterySuccess = "tsg_replace_battery_success";
    public static final String kUserEventTsgVideoReplaceBattery = "tsg_replace_battery_video";
    public static final String kUserEventTsgVideoReplaceBatteryClose = "tsg_replace_battery_close";
    public static final String kUserEventTsgVideoResetBleTry = "tsg_reset_bluetooth_try";
    public static final String kUserEventTsgVideoResetBleSuccess = "tsg_reset_bluetooth_success";
    public static final String kUserEventTsgVideoResetBleClose = "tsg_reset_bluetooth_close";
    public static final String kUserEventTsgHelpfulLowBattery = "tsg_helpful_low_battery";
    public static final String kUserEventTsgHelpfulResetBle = "tsg_helpful_reset_bluetooth";
    public static final String kUserEventTsgHelpful = "tsg_helpful";
    public static final String kUserEventTsgContactCS = "tsg_contact_CS";

    /**
     * Firmware update try, success and fail events.
     */
    public static final String kUserEventFirmwareUpdateTry = "firmware_update_try";
    public static final String kUserEventFirmwareUpdateSuccess = "firmware_update_success";
    public static final String kUserEventFirmwareUpdateFail = "firmware_update_fail";

    /**
     * Button assignment, edit and tutorial events.
     */
    public static final String kUserEventButtonAssign = "button_assign";
    public static final String kUserEventButtonEdit = "button_edit";
    public static final String kUserEventButtonTutorial = "button_tutorial";

    /**
     * Social friend-request lifecycle events.
     */
    public static final String kUserEventSocialFriendRequested = "friend_requested";
    public static final String kUserEventSocialFriendAccepted = "friend_accepted";
    public static final String kUserEventSocialFriendIgnored = "friend_ignored";
    public static final String kUserEventSocialFriendRemoved = "friend_removed";

    /**
     * Campaign page and notification events.
     */
    public static final String kEvlariaCampaignSplashPage = "campaign_splash_page";
    public static final String kEvlariaCampaignNotificationClicked = "campaign_notification_clicked";
    public static final String kEvlariaCampaignSplashPageClicked = "campaign_splash_page_clicked";
    public static final String kEvlariaCampaignLandingActivityPageLoadFail = "campaign_landing_activity_page_load_fail";
    public static final String kEvlariaCampaignLandingPageLoadSuccess = "campaign_landing_page_load_success";

    /**
     * Alarm toggle events.
     */
    public static final String kUserEventAlarmEnabled = "alarm_enabled";
    public static final String kUserEventAlarmDisabled = "alarm_disabled";

    /**
     * Parameter keys for the map form of logEvent; the "result", "issueType" and "issueDetails"
     * keys in UserEventManager are literals and do not come from here.
     */
    public static class EventKey {
        public static final String METHOD = "method";
        public static final String DEVICE = "device";
        public static final String GOAL = "goal";
        public static final String ORIGIN = "origin";
        public static final String SOCIAL = "social";
        public static final String SYNC_FAILURE_CODE = "failure_codes";
        public static final String CONTENT = "content";
        /**
         * Capitalized like the SLEEP, ACTIVITY and WEIGHT values in EventValue.
         */
        public static final String SHARE_FOOD = "Food";
    }

    /**
     * Parameter values to pair with the EventKey keys.
     */
    public static class EventValue {
        public static final String NEW_ACCOUNT_MANUAL = "manual";
        /**
         * Has the same value as NEW_ACCOUNT_MANUAL, so the two can be told apart only by the event
         * they accompany.
         */
        public static final String SIGN_IN_MANUAL = "manual";
        public static final String SYNC_DEVICES_SYNC = "devices_sync";
        public static final String SYNC_HOME_MANUAL = "home_manual";
        public static final String SHARE_ACTIVITY_PROGRESS = "activity_progress";
        public static final String DEVICE_SELECT_PHONE = "phone";
        public static final String SLEEP = "Sleep";
        public static final String ACTIVITY = "Activity";
        public static final String WEIGHT = "Weight";
    }

    // Page Info
    public static final String kProfile = "profile";
    /**
     * Page names, starting with kProfile above.
     */
    public static final String kEvlariaAccountInfo = "account_info";
    public static final String kEvlariaFindFriends = "find_friends";
    public static final String kEvlariaGoals = "goals";
    public static final String kDevices = "devices";
    public static final String kAppGallery = "app_gallery";

    /**
     * Sign-up flow page names.
     */
    public static final String kSignUpAccount = "signup_account";
    public static final String kSignUpDeviceType = "signup_device_type";
    public static final String kSignUpDeviceList = "signup_device_list";
    public static final String kSignUpUserInfo = "signup_info";
    public static final String kSignUpGoal = "signup_goal";
    public static final String kSignUpTutorialGotIt = "signup_tutorial_gotit";
    public static final String kSignUpSpeedoLapCountingTutorialGotIt = "signup_Speedo_LapCounting_tutorial_gotit";

    public static final String kProfileMe = "me";

    public static final String kUserSignIn = "signin";

    public static final String kHeartRateMeasure = "measure_heartrate";

    /**
     * Home page names, combining a metric (activity, sleep or weight) with a period (day, week or
     * month).
     */
    public static final String kActivityActivityDayGoal = "home_activity_day_goal";
    public static final String kActivitySleepDayGoal = "home_sleep_day_goal";
    public static final String kActivityActivityWeek = "home_activity_week";
    public static final String kActivitySleepWeek = "home_sleep_week";
    public static final String kActivityActivityMonth = "home_activity_month";
    public static final String kActivitySleepMonth = "home_sleep_month";
    public static final String kActivityWeightWeek = "home_weight_week";
    public static final String kActivityWeightMonth = "home_weight_month";
    public static final String kActivityActivityDayIntensity = "home_activity_day_intensity";
    public static final String kActivitySleepDayIntensity = "home_sleep_day_intensity";
    public static final String kActivityAddHeartRate = "add_heart_rate";

    /**
     * Add and edit screens; kActivityEditActivity below logs as "tag_activity".
     */
    public static final String kActivityAddFood = "add_food";
    public static final String kActivityEditFood = "edit_food";

    public static final String kActivityAddSleep = "add_sleep";
    public static final String kActivityEditSleep = "edit_sleep";
    public static final String kActivityAddWeight = "add_weight";
    public static final String kActivityEditWeight = "edit_weight";
    public static final String kActivityAddActivity = "add_activity";
    public static final String kActivityEditActivity = "tag_activity";

    public static final String kActivitySeeMore = "see_more";

    /**
     * Heart-rate save, delete and redo events.
     */
    public static final String kEventHeartRateSaved = "heartrate_saved";
    public static final String kEventHeartRateDeleted = "heartrate_deleted";
    public static final String kEventHeartRateRedo = "heartrate_redo";

    /**
     * Each edit-outcome value below is sent verbatim as written.
     */
    public static final String kEventSleepEditSaved = "sleep_edit_saved";
    public static final String kEventSleepEditCanceled = "sleep_edit_cancled";
    public static final String kEventSleepDeleted = "sleep_deleted";

    public static final String kEventWeightEditSaved = "weight_edit_saved";
    public static final String kEventWeightEditCanceled = "weight_edit_cancled";

    /**
     * Activity edit-outcome events.
     */
    public static final String kEventActivityEditSaved = "activity_edit_saved";
    public static final String kEventActivityEditCanceled = "activity_edit_canceled";
    public static final String kEventActivityDeleted = "activity_deleted";

    /**
     * Food edit-outcome events.
     */
    public static final String kEventFoodEditSaved = "food_edit_saved";
    public static final String kEventFoodDeleted = "food_deleted";

    /**
     * Account, goal and device management events.
     */
    public static final String kEventEditUserInfo = "edit_account_info";
    public static final String kEventEditGoal = "edit_goal";
    public static final String kEventDeviceRemove = "device_remove";
    public static final String kEventDeviceSwitch = "device_switch";
    public static final String kEventDeviceTypeSelect = "device_type_select";

    /**
     * Share choices during standalone onboarding.
     */
    public static final String kEventStandaloneOnboardingShareAttempt = "standalone_onboarding_share_attempt";
    public static final String kEventStandaloneOnboardingShareSkip = "standalone_onboarding_share_skip";

    /**
     * Unit and theme change events.
     */
    public static final String kEventChangeWeightUnit = "change_weight_unit";
    public static final String kEventChangeDistanceUnit = "change_distance_unit";
    public static final String kEventChangeTheme = "change_theme";

    /**
     * Standalone sleep events, from start through snooze and alarm change.
     */
    public static final String kEventStandaloneSleep = "standalone_tonight";
    public static final String kEventStandaloneSleepStart = "standalone_startsleep";
    public static final String kEventStandaloneSleepStop = "standalone_stopsleep";
    public static final String kEventStandaloneSleepSnooze = "standalone_snooze";
    public static final String kEventStandaloneSleepChangeAlarm = "standalone_changealarm";

    /**
     * Activity tagging events.
     */
    public static final String kEventTaggingSelect = "activity_tagging_select";
    public static final String kEventTaggingEnable = "activity_tagging_enable";
    public static final String kEventTaggingDisable = "activity_tagging_disable";

    public static final String kEventHomeAddActivity = "tab_add_button_clicked";

    /**
     * Home graph click events, split by center and line-bar areas.
     */
    public static final String kEventHomeGraphSleepCenterClicked = "home_sleep_center_clicked";
    public static final String kEventHomeGraphActivityClicked = "home_activity_center_clicked";
    public static final String kEventHomeGraphSleepLinebarClicked = "home_sleep_linebar_clicked";
    public static final String kEventHomeGraphActivityLineBarClicked = "home_activity_linebar_clicked";

    /**
     * Home metric click events.
     */
    public static final String kEventHomeStepsClicked = "home_activity_steps_clicked";
    public static final String kEventHomeMilsClicked = "home_activity_miles_clicked";
    public static final String kEventHomeCaloriesClicked = "home_activity_calories_clicked";

    /**
     * Bottom tab click events.
     */
    public static final String kEventHomeTabHome = "tab_home_clicked";
    public static final String kEventHomeTabSocial = "tab_social_clicked";
    public static final String kEventHomeTabDevice = "tab_devices_clicked";
    public static final String kEventHomeTabMe = "tab_me_clicked";

    /**
     * Home swipe events.
     */
    public static final String kEventHomeSwipeLeft = "home_swipe_left";
    public static final String kEventHomeSwipeRight = "home_swipe_right";

    /**
     * Graph change and graph point events.
     */
    public static final String kEventHomeGraphChanged = "home_data_graph_changed";

    public static final String kEventHomeGraphPointClicked = "home_graph_point_clicked";


    /**
     * Troubleshooting page names; they are prefixes of the matching tsg_ event values above.
     */
    public static final String kPageTsgResetBLE = "tsg_reset_bluetooth";
    public static final String kPageTsgReplaceBattery = "tsg_replace_battery";

    /**
     * Leaderboard page names.
     */
    public static final String kEvlariaLeaderboardToday = "leaderboard_today";
    public static final String kEvlariaLeaderboardYesterday = "leaderboard_yesterday";
    public static final String kEvlariaLeaderboardWorld = "leaderboard_world";

    /**
     * Share, sign-out and sleep-ready events.
     */
    public static final String kEventShareAttempt = "share_attempt";

    public static final String kEventSignOut = "signout";

    public static final String kEventStandaloneSleepReadyClicked = "sleep_today_ready_clicked";

    /**
     * Advertising page and notification events.
     */
    public static final String kEventAdPage = "advertising_page";
    public static final String kEventAdPageClicked = "advertising_page_clicked";
    public static final String kEventAdNotification = "advertising_notification_clicked";
    public static final String kEventAdActivityPageLoadFail = "advertising_activity_page_load_fail";
    public static final String kEventAdActivityPageLoadSuccess = "advertising_activity_page_load_success";

    /**
     * App notification create, remove, save and mute events.
     */
    public static final String kEventAppNotificationCreate = "appnotification_create";
    public static final String kEventAppNotificationRemove = "appnotification_remove";
    public static final String kEventAppNotificationSave = "appnotification_save";
    public static final String kEventAppNotificationUnmute = "appnotification_unmute";
    public static final String kEventAppNotificationMuteAll = "appnotification_muteall";
}
