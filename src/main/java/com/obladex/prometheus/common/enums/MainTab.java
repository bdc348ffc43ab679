/*
 * Int codes 0 to 3 for the four main tabs, with an annotation that lint uses to check them.
 */
package com.obladex.prometheus.common.enums;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MainTab {

    public static final int HOME = 0;
    public static final int SOCIAL = 1;
    public static final int DEVICE = 2;
    public static final int PROFILE = 3;
    @IntDef({HOME, SOCIAL, DEVICE, PROFILE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MainTabValue {
    }

}
