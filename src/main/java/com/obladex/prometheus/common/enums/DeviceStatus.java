/*
 * Two integer codes, EVLARIA and STANDALONE, for a device's status, with an IntDef so lint can
 * check that callers pass one of them.
 */
package com.obladex.prometheus.common.enums;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DeviceStatus {

    public static final int EVLARIA = 0;

    public static final int STANDALONE = 1;

    @IntDef({EVLARIA, STANDALONE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DeviceStatusValue {}

}
