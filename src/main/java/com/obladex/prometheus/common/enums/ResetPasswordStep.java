/*
 * Steps of the password reset flow, numbered 0 to 3 in the order they are declared.
 */
package com.obladex.prometheus.common.enums;

public class ResetPasswordStep {
    public static final int RESET_PASSWORD_REQUEST = 0;
    public static final int RESET_PASSWORD_SENT = 1;
    public static final int CHANGE_PASSWORD = 2;
    public static final int CHANGE_PASSWORD_SUCCESS = 3;
}
