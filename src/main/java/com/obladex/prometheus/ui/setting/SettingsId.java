/*
 * Constant integer ids for the user-info and unit settings.
 */
package com.obladex.prometheus.ui.setting;

public class SettingsId {

    public static final int UNIT = 2;
    public static final int USER_INFO = 1;
}
