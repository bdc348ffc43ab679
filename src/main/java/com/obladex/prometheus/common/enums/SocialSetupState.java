package com.obladex.prometheus.common.enums;

/**
 * Note: You should not extend this class
 * 
 *
 */
public class SocialSetupState {
  /**
   * DID_SETUP is 0, so a zero value means setup is done.
   */
  public static final short DID_SETUP = 0;
  public static final short NOT_SETUP = 1;
}
