/*
 * Integer codes for device kinds, with a helper that fills the matching device word into a message
 * template.
 */
package com.obladex.prometheus.common.enums;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DeviceType {

    public static final int UNKNOWN = 0;

    public static final int EVLARIA_SHINE_FLASH_FAMILY = 1;

    public static final int THIRD_PEBBLE = 2;

    public static final int EVLARIA_BUTTON = 3;

    public static final int EVLARIA_VAPOR = 4;

    /**
     * Fills the kind of device into a message that leaves a %s for it; other messages stay as
     * they are.
     */
    public static String getContentAccordingToSpecificDeviceType(String content, @DeviceTypeValue int deviceType) {
        // UNKNOWN and EVLARIA_SHINE_FLASH_FAMILY, like any unlisted code, take the default word
        // "tracker".
        String name;
        switch (deviceType) {
            case THIRD_PEBBLE:
                name = "Pebble";
                break;
            case EVLARIA_BUTTON:
                name = "button";
                break;
            case EVLARIA_VAPOR:
                name = "Vapor";
                break;
            default:
                name = "tracker";
        }
        // Only messages that contain a literal %s go through String.format. For example, "Press
        // your %s" with EVLARIA_BUTTON gives "Press your button". A null content throws
        // NullPointerException here.
        return content.contains("%s") ? String.format(content, name) : content;
    }

    @IntDef({UNKNOWN, EVLARIA_SHINE_FLASH_FAMILY, THIRD_PEBBLE, EVLARIA_BUTTON, EVLARIA_VAPOR})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DeviceTypeValue {}

}
