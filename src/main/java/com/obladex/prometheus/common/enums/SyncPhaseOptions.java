/*
 * Integer codes for the phases of a device sync session, plus two static helpers that read them:
 * getPhaseString turns a code into the name of its constant, and isIdle tells whether a code marks
 * a finished session. The codes are neither contiguous nor in declared order (PLAYING_ANIMATION is
 * 20 but is declared among the 50s), so don't iterate over a range or compare them by size. A new
 * phase needs its own case in getPhaseString, or it will come back as "ENDED".
 */
package com.obladex.prometheus.common.enums;

public class SyncPhaseOptions {

    public static final int IDLE = 0;
    public static final int SCANNING = 1;
    public static final int SERVER_VERIFYING = 5;
    public static final int LOCAL_FINALIZING = 10;
    public static final int SCAN_FINISH = 11;

    public static final int CONNECTING_DEVICE = 15;
    public static final int ACTIVATING = 22;
    public static final int VERIFY_ACTIVATION_STATE = 23;
    public static final int GETTING_CONFIG = 25;
    public static final int GETTING_CONFIG_CHECK_TAG_STATUS = 26;

    public static final int GETTING_CONFIG_LINK_ANOTHER_DEVICE = 29;
    public static final int GETTING_ACTIVITY_DATA = 30;
    public static final int GETTING_CONFIG_LINK_ANOTHER_DEVICE_AND_SWITCH = 31;
    public static final int SETTING_CONFIG = 35;

    public static final int OADING = 42;
    public static final int CONNECTING_DEVICE_AFTER_OADING = 43;
    // although this session has been ended, record the ended reason.
    public static final int ENDED_SCAN_STOPPED = 44;
    /**
     * ENDED also serves as the name getPhaseString returns for any code it does not recognise.
     */
    public static final int ENDED = 45;
    public static final int ENDED_FAILED = 46;

    /**
     * API_REQUEST_FAILED does not carry the ENDED_ prefix, but isIdle still treats it as a
     * finished session.
     */
    public static final int API_REQUEST_FAILED = 47;
    public static final int ENDED_DSN_FAILED = 48;
    public static final int STREAMING_USER_INPUT_EVENTS = 49;

    public static final int SETTING_LONG_CONNECTION_PARAMS = 50;
    public static final int PLAYING_BUTTON_ANIMATION = 51;

    public static final int SET_FLASH_BUTTON_MODE = 52;
    public static final int UNMAP_ALL_EVENT = 53;
    public static final int GET_FLASH_BUTTON_MODE = 54;
    /**
     * These two are valued 20 and 21, below ACTIVATING at 22. A new constant that reuses a value
     * already handled in the switch would stop getPhaseString from compiling.
     */
    public static final int PLAYING_ANIMATION = 20;
    public static final int SETTING_CONNECTION_PARAMS = 21;

    public static final int SENDING_NOTIFICATION = 70;
    public static final int STOP_ANIMATION = 69;
    public static final int GETTING_ALARMS = 62;
    public static final int SETTING_ALARMS = 61;
    public static final int SETTING_CALL_TEXT_NOTIFICATION = 63;
    public static final int SETTING_INACTVITY_NUDGE = 65;





    /**
     * The private constructor means no instance can be made outside this class; only the static
     * members are used.
     */
    private SyncPhaseOptions() {

    }

    /**
     * Maps a phase code to the exact text of its constant name, so 23 gives
     * "VERIFY_ACTIVATION_STATE". The string starts empty, but every branch assigns it, so the
     * result is never empty.
     */
    public static String getPhaseString(int phase) {
        String phaseStr = "";
        switch (phase) {
        case IDLE:
            phaseStr = "IDLE";
            break;
        case SCANNING:
            phaseStr = "SCANNING";
            break;
        case SERVER_VERIFYING:
            phaseStr = "SERVER_VERIFYING";
            break;
        case LOCAL_FINALIZING:
            phaseStr = "LOCAL_FINALIZING";
            break;
        case SCAN_FINISH:
            phaseStr = "SCAN_FINISH";
            break;
        case CONNECTING_DEVICE:
            phaseStr = "CONNECTING_DEVICE";
            break;
        case ACTIVATING:
            phaseStr = "ACTIVATING";
            break;
        case VERIFY_ACTIVATION_STATE:
            phaseStr = "VERIFY_ACTIVATION_STATE";
            break;
        case GETTING_CONFIG:
            phaseStr = "GETTING_CONFIG";
            break;
        case GETTING_CONFIG_CHECK_TAG_STATUS:
            phaseStr = "GETTING_CONFIG_CHECK_TAG_STATUS";
            break;
        case SETTING_CONFIG:
            phaseStr = "SETTING_CONFIG";
            break;
        case SETTING_ALARMS:
            phaseStr = "SETTING_ALARMS";
            break;
        case SETTING_CALL_TEXT_NOTIFICATION:
            phaseStr = "SETTING_CALL_TEXT_NOTIFICATION";
            break;
        case API_REQUEST_FAILED:
            phaseStr = "API_REQUEST_FAILED";
            break;
        case ENDED_SCAN_STOPPED:
            phaseStr = "ENDED_SCAN_STOPPED";
            break;
        case ENDED_FAILED:
            phaseStr = "ENDED_FAILED";
            break;
        case OADING:
            phaseStr = "OADING";
            break;
        case CONNECTING_DEVICE_AFTER_OADING:
            phaseStr = "CONNECTING_DEVICE_AFTER_OADING";
            break;
        case STREAMING_USER_INPUT_EVENTS:
            phaseStr = "STREAMING_USER_INPUT_EVENTS";
            break;
        case GETTING_ACTIVITY_DATA:
            phaseStr = "GETTING_ACTIVITY_DATA";
            break;
        case GETTING_CONFIG_LINK_ANOTHER_DEVICE:
            phaseStr = "GETTING_CONFIG_LINK_ANOTHER_DEVICE";
            break;
        case GETTING_CONFIG_LINK_ANOTHER_DEVICE_AND_SWITCH:
            phaseStr = "GETTING_CONFIG_LINK_ANOTHER_DEVICE_AND_SWITCH";
            break;
        case SET_FLASH_BUTTON_MODE:
            phaseStr = "SET_FLASH_BUTTON_MODE";
            break;
        case UNMAP_ALL_EVENT:
            phaseStr = "UNMAP_ALL_EVENT";
            break;
        case GET_FLASH_BUTTON_MODE:
            phaseStr = "GET_FLASH_BUTTON_MODE";
            break;
        case PLAYING_ANIMATION:
            phaseStr = "PLAYING_ANIMATION";
            break;
        case SETTING_CONNECTION_PARAMS:
            phaseStr = "SETTING_CONNECTION_PARAMS";
            break;
        case STOP_ANIMATION:
            phaseStr = "STOP_ANIMATION";
            break;
        case SETTING_INACTVITY_NUDGE:
            phaseStr = "SETTING_INACTVITY_NUDGE";
            break;
        case GETTING_ALARMS:
            phaseStr = "GETTING_ALARMS";
            break;

        // ENDED shares the default branch. Any code without its own case also returns "ENDED", for
        // example ENDED_DSN_FAILED (48), SETTING_LONG_CONNECTION_PARAMS (50),
        // PLAYING_BUTTON_ANIMATION (51), SENDING_NOTIFICATION (70) or a negative number.
        case ENDED:
        default:
            phaseStr = "ENDED";
            break;
        }
        return phaseStr;
    }

    /**
     * Returns true only for the four terminal codes: ENDED_SCAN_STOPPED (44), ENDED (45),
     * ENDED_FAILED (46) and API_REQUEST_FAILED (47). Any other value returns false, including IDLE
     * (0) and ENDED_DSN_FAILED (48).
     */
    public static boolean isIdle(int phase) {

        return phase == ENDED || phase == ENDED_FAILED || phase == ENDED_SCAN_STOPPED || phase == API_REQUEST_FAILED;
    }
}
