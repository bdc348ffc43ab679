/*
 * Integer codes for the app's screens in the sign-in, setup and home flow, with UNKNOWN at -1 for
 * no known screen.
 */
package com.obladex.prometheus.common.enums;

public class ActivityFlowOptions {
  private ActivityFlowOptions() {}
  public static final int UNKNOWN = -1;

  public static final int SIGNIN_SIGN_UP_ACTIVITY = 0;
  public static final int REGISTRATION_ACTIVITY = 1;
  public static final int RESET_PASSWORD_ACTIVITY = 2;
  public static final int USER_INFO_ACTIVITY = 3;
  public static final int EVLARIA_SETUP_ACTIVITY = 4;
  public static final int HOME_SCREEN_ACTIVITY = 5;
  public static final int TUTORIAL_ACTIVITY = 6;



}
