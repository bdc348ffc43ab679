/*
 * String labels for the body positions where a device can be worn, including a catch-all "Other".
 */
package com.obladex.prometheus.ui.device.models;

public class WearingPosition {

    public static final String WRIST_POSITION = "Wrist";

    public static final String CHEST_POSITION = "Chest";

    public static final String ANKLE_POSITION = "Ankle";

    public static final String WAIST_POSITION = "Waist";

    public static final String OTHER_POSITION = "Other";

}
