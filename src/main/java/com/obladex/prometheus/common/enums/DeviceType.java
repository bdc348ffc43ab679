package com.obladex.prometheus.common.enums;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * UNKNOWN is 0, so an unset int reads as unknown. New types must also be added to the IntDef list.
 */
public class DeviceType {

    public static final int UNKNOWN = 0;

    public static final int EVLARIA_SHINE_FLASH_FAMILY = 1;

    public static final int THIRD_PEBBLE = 2;

    public static final int EVLARIA_BUTTON = 3;

    public static final int EVLARIA_VAPOR = 4;

    @IntDef({UNKNOWN, EVLARIA_SHINE_FLASH_FAMILY, THIRD_PEBBLE, EVLARIA_BUTTON, EVLARIA_VAPOR})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DeviceTypeValue {}

}
