/*
 * Home tutorial step numbers, counted from 1, and TOTAL_STEPS, which gives a step count of 5.
 */
package com.obladex.prometheus.common.enums;

public class HomeTutorialStep {

    public static final int STEP_ONE = 1;

    public static final int STEP_TWO = 2;

    public static final int STEP_THREE = 3;

    public static final int TOTAL_STEPS = 5;
}
