/*
 * Integer codes for gender, male 0 and female 1, with an IntDef so lint can check that callers
 * pass one of the two constants.
 */
package com.obladex.prometheus.common.enums;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Gender {

    public static final int GANDER_FEMALE = 1;

    public static final int GANDER_MALE = 0;

    @IntDef({GANDER_FEMALE, GANDER_MALE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface GenderValue {}

}
