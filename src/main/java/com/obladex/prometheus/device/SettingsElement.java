/*
 * Lists the settings cards a device can offer; each Device subclass's supportSettingsElement picks
 * its subset.
 */
package com.obladex.prometheus.device;

public enum SettingsElement
{
    BATTERY,
    WEARING_POSITION,
    ACTIVITY_TAGGING,
    SLEEP_TAGGING,
    SWIMMING,
    LAP_COUNTING,
    COUNTDOWN_TIMER,
    G_FORCE,
    BUTTON,
    CALIBRATION,
    MOVE,
    ALARM,
    NOTIFICATION,
    APP_NOTIFICATIONS,
    CLOCK,
    SERIAL_NUMBER,
    SHOW_DEVICE,
}
