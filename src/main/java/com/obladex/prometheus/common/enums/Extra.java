/*
 * String keys for data passed between screens, all prefixed with com.obladex.prometheus.extra. The
 * session start and end keys extend the session key with a further suffix.
 */
package com.obladex.prometheus.common.enums;

public class Extra {
  public static final String EXTRA_LAST_SCREEN = "com.obladex.prometheus.extra.LAST_SCREEN";
  public static final String EXTRA_DEVICE = "com.obladex.prometheus.extra.DEVICE";
  public static final String EXTRA_DEVICE_ALIAS_CHANGED =
      "com.obladex.prometheus.extra.DEVICE_ALIAS_CHANGED";

  public static final String EXTRA_SESSION = "com.obladex.prometheus.extra.session";
  public static final String EXTRA_SESSION_START_TIME =
      "com.obladex.prometheus.extra.session.starttime";
  public static final String EXTRA_SESSION_END_TIME =
      "com.obladex.prometheus.extra.session.endtime";
}
