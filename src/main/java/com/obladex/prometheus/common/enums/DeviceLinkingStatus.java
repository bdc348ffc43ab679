/*
 * Integer codes for how a device relates to user accounts, plus a helper that turns a code into
 * short English text for logs. Negative codes mark the unknown and deactivated cases, and 0 to 4
 * the linking states.
 */
package com.obladex.prometheus.common.enums;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DeviceLinkingStatus {

    public static final int UNKNOWN = -1;

    public static final int DEACTIVATED = -2;

    public static final int ALREADY_LINKED_TO_ANOTHER_ACCOUNT = 0;

    public static final int NEVER_LINK_TO_ANY_ACCOUNT = 1;

    public static final int USED_TO_LINKED_TO_CURRENT_ACCOUNT = 2;

    public static final int USED_TO_LINKED_TO_ANOTHER_ACCOUNT = 3;

    public static final int ALREADY_LINKED_TO_CURRENT_ACCOUNT = 4;

    /**
     * This IntDef has source retention, so lint checks that callers pass one of these constants,
     * but nothing enforces it at run time.
     */
    @IntDef({UNKNOWN, DEACTIVATED, ALREADY_LINKED_TO_ANOTHER_ACCOUNT, NEVER_LINK_TO_ANY_ACCOUNT, USED_TO_LINKED_TO_CURRENT_ACCOUNT,
            USED_TO_LINKED_TO_ANOTHER_ACCOUNT, ALREADY_LINKED_TO_CURRENT_ACCOUNT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DeviceLinkingStatusValue {}

    /**
     * Starts from "Unknown" and replaces it only on a match, so UNKNOWN and any code outside the
     * list both give "Unknown" instead of throwing.
     */
    public static String getLoggableMessageOfDeviceLinkingStatus(@DeviceLinkingStatusValue int deviceLinkingStatus) {
        String message = "Unknown";
        switch (deviceLinkingStatus) {
            case ALREADY_LINKED_TO_ANOTHER_ACCOUNT:
                message = "Already linked to another account";
                break;
            case NEVER_LINK_TO_ANY_ACCOUNT:
                message = "Never linked to any account";
                break;
            case ALREADY_LINKED_TO_CURRENT_ACCOUNT:
                message = "Already linked to current account";
                break;
            case USED_TO_LINKED_TO_CURRENT_ACCOUNT:
                message = "Used to linked to current account";
                break;
            case USED_TO_LINKED_TO_ANOTHER_ACCOUNT:
                message = "Used to linked to another account";
                break;
            case DEACTIVATED:
                message = "Deactivated";
                break;
        }
        return message;
    }

}
