/*
 * Integer codes for extra event kinds during linking and syncing: stopping the tagging status and
 * switching devices.
 */
package com.obladex.prometheus.common.enums;

public class LinkingSyncingEventExtraTypes {

    public static final int STOP_TAGGING_STATUS = 2;

    public static final int SWITCH_DEVICE = 3;
}
