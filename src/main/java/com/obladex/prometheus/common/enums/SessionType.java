/*
 * Int codes 0 to 3 for activity, sleep, weight and food sessions, with an annotation for lint to
 * check them.
 */
package com.obladex.prometheus.common.enums;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SessionType {
    public static final int ACTIVITY = 0;
    public static final int SLEEP = 1;
    public static final int WEIGHT = 2;
    public static final int FOOD = 3;

    @IntDef({ACTIVITY, SLEEP, WEIGHT, FOOD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SessionTypeValue {
    }
}
