/*
 * Shared app-wide values: -1 markers for unset numbers, unit and pool-length choices, social
 * service keys, minimum weights, and slots for the screen size. Several fields are static but not
 * final, so they can be reassigned at runtime.
 */
package com.obladex.prometheus.app;

public abstract class Constants {

    public static final int DEFAULT_GOAL_LEVEL = 2;

    public static final float TUTORIAL_VIEW_BACKGROUND_ALPHA = 0.95f;


    public static final String APP_FOLDER_ROOT = "/shine";

    public static final String PARSE_JSON_DATA_FIELD = "com.parse.Data";

    /**
     * -1 marks an unset int. INVALID_LONG_VALUE and INVALID_MILESTONE_MINUTES below use the same
     * marker.
     */
    public static final int INVALID_INT_VALUE = -1;

    public static final int INVALID_MILESTONE_MINUTES = -1;
    public static final long INVALID_LONG_VALUE = -1;
    public static final String URI_SMS = "content://sms/";

    /**
     * Mutable slots that hold whatever value was last assigned elsewhere. They read 0 until then.
     */
    public static int sDeviceWidth;
    public static int sDeviceHeight;

    public static final String METER_TEXT = "m";
    public static final String YARD_TEXT = "yds";

    public static final int DEFAULT_POOL_LENGTH_25 = 25;
    public static final int DEFAULT_POOL_LENGTH_50 = 50;

    /**
     * Not final, so any code can reassign these unit codes.
     */
    public static int UNIT_SYSTEM_US = 0;
    public static int UNIT_SYSTEM_METRIC = 1;


    public static final int MIN_INTEGRAL_KG = 10;
    public static final int MIN_INTEGRAL_LBS = 22;

    /**
     * Like the unit codes, these service keys are not final and can be reassigned.
     */
    public static String SERVICE_FACEBOOK = "facebook";
    public static String SERVICE_TWITTER = "twitter";
    public static String SERVICE_WEIBO = "weibo";
    public static String SERVICE_LINKED_IN = "linked_in";
    public static String SERVICE_METAWATCH = "metawatch";
    public static String SERVICE_LINE = "line";
    public static String SERVICE_WECHAT = "wechat";
    public static String SERVICE_GOOGLE = "google";

    public final static String KEY_CALORIES_LIST = "key_calories_list";

    public static int GENDER_FEMALE = 1;


}
