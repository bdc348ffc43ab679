/*
 * Defines the action and extra key strings that components use to pass data in Intents, and builds
 * three ready-made Intents: one that relaunches this app's own launcher activity and two that open
 * the app's store listing. Most extra keys share the prometheus.intent.extra. prefix, while the
 * last three use a bare extra_ form, so senders and receivers have to share these constants rather
 * than retype the strings. Both store intents use one details path with an update-reminder
 * referrer and differ only in scheme and flags.
 */
package com.obladex.prometheus.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PrometheusIntent {

    private static final String ACTION_PREFIX = "com.obladex.prometheus.intent.action.";

    /**
     * Written out in full, yet equal to EXTRA_PREFIX + "EDIT_TYPE".
     */
    public static final String EXTRA_EDIT_TYPE = "prometheus.intent.extra.EDIT_TYPE";

    private static final String EXTRA_PREFIX = "prometheus.intent.extra.";

    public static final String EXTRA_SESSION = EXTRA_PREFIX + "SESSION";
    public static final String EXTRA_START_TIME = EXTRA_PREFIX + "START_TIME";
    public static final String EXTRA_END_TIME = EXTRA_PREFIX + "END_TIME";
    /**
     * These social keys use lowercase suffixes, unlike the other keys, and receivers must match
     * the exact case.
     */
    public static final String EXTRA_SOCIAL_USER_ID = EXTRA_PREFIX + "user_id";
    public static final String EXTRA_SOCIAL_USER_NAME = EXTRA_PREFIX + "user_name";
    public static final String EXTRA_SOCIAL_USER_AVATAR = EXTRA_PREFIX + "user_avatar";
    public static final String EXTRA_SOCIAL_FRIEND_STATUS = EXTRA_PREFIX + "friend_status";

    public static final String ACTION_ACCEPT_FRIEND = ACTION_PREFIX + "ACCEPT_FRIEND";
    public static final String ACTION_IGNORE_FRIEND = ACTION_PREFIX + "IGNORE_FRIEND";
    public static final String EXTRA_DELETED = EXTRA_PREFIX + "DELETED";

    public static final String EXTRA_DEVICE_TYPE = EXTRA_PREFIX + "DEVICE_TYPE";

    public static final String EXTRA_NOTIFICATION_ID = EXTRA_PREFIX + "NOTIFICATION_ID";

    public static final String EXTRA_TAB = EXTRA_PREFIX + "TAB";

    public static final String EXTRA_FRAGMENT = EXTRA_PREFIX + "FRAGMENT";

    public static final String EXTRA_NEED_SYNC = EXTRA_PREFIX + "NEED_SYNC";

    public static final String EXTRA_ACTIVITY_TYPE = EXTRA_PREFIX + "ACTIVITY_TYPE";

    public static final String EXTRA_SESSION_TYPE = EXTRA_PREFIX + "SESSION_TYPE";

    public static final String EXTRA_COUNTDOWN_TIMER_SETTINGS = EXTRA_PREFIX + "COUNTDOWN_TIMER_SETTINGS";

    public static final String EXTRA_LAP_COUNTING_SETTINGS = EXTRA_PREFIX + "LAP_COUNTING_SETTINGS";

    public static final String EXTRA_POOL_LENGTH_VALUE = EXTRA_PREFIX + "POOL_LENGTH_VALUE";

    public static final String EXTRA_POOL_LENGTH_UNIT = EXTRA_PREFIX + "POOL_LENGTH_UNIT";

    public static final String EXTRA_AUTO_LAP_COUTNING = EXTRA_PREFIX + "AUTO_LAP_COUNTING";

    public static final String EXTRA_IAP_PRODUCT_ID = EXTRA_PREFIX + "IAP_PRODUCT_ID";

    public static final String EXTRA_NEED_QUIET_SYNC = EXTRA_PREFIX + "NEED_QUIET_SYNC";

    public static final String EXTRA_IAP_PURCHASED_PRODUCT = EXTRA_PREFIX + "IAP_PURCHASED_PRODUCT";

    public static final String EXTRA_EXTERNAL_LINK = EXTRA_PREFIX + "EXTERNAL_LINK";

    public static final String EXTRA_TIMEZONE_OFFSET = EXTRA_PREFIX + "TIMEZONE_OFFSET";

    public static final String EXTRA_FRIEND_UID = EXTRA_PREFIX + "FRIEND_UID";

    public static final String EXTRA_WEIGHT = EXTRA_PREFIX + "WEIGHT";

    public static final String EXTRA_PEDOMETER = EXTRA_PREFIX + "PEDOMETER";

    public static final String EXTRA_FOOD_URI = EXTRA_PREFIX + "FOOD_URI";

    public static final String EXTRA_DATE_TIME = EXTRA_PREFIX + "DATE_TIME";

    public static final String EXTRA_TIME = EXTRA_PREFIX + "TIME";

    public static final String EXTRA_ARGUMENTS = EXTRA_PREFIX + "ARGUMENTS";

    /**
     * These three keys do not use EXTRA_PREFIX; each value is exactly the literal shown.
     */
    public static final String EXTRA_INDEX = "extra_index";
    public static final String EXTRA_SLEEP_WINDOW = "extra_sleep_window";
    public static final String EXTRA_SHOULD_DELETE = "extra_should_delete";

    /**
     * Path and query of the store listing; in the referrer value, %3D is the URL-encoded "=",
     * which keeps the whole utm pair inside one query parameter.
     */
    private static final String marketUrl =
            "details?id=com.obladex.prometheus&referrer=utm_source%3DUpdate_Reminder";

    /**
     * Requires this package to declare a launcher activity, since the lookup otherwise returns
     * null. The package field is cleared, while the component set by the package manager still
     * names the launcher activity.
     */
    public static Intent getLaunchAppIntent(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.setPackage(null);
        return intent;
    }


    public static Intent getMarketAppIntent() {
        // Opens the listing in an installed store app through the market scheme; no NEW_TASK flag
        // is set, so a caller starting it from a non-Activity context must add one.
        Uri uri = Uri.parse("market://" + marketUrl);
        return new Intent(Intent.ACTION_VIEW, uri);
    }


    /**
     * Web form of the same listing; NEW_TASK is added so that any Context can start it.
     */
    public static Intent getMarketHttpsIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/" + marketUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
