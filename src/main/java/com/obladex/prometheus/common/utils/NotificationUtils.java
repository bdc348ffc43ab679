/*
 * Holds integer request codes read by other code; the class has no behavior of its own.
 */
package com.obladex.prometheus.common.utils;

public class NotificationUtils {
  
  public static final int REQUEST_CODE_MIDNIGHT_EVENT = 192837;
  public static final int REQUEST_CODE_BACKGROUND_SYNC = 1234567;
  public static final int REQUEST_CODE_LONG_CONNECTION_STATUS = 1;

}
