/*
 * Lists device capabilities as enum constants; only names are defined, with no fields or
 * behaviour.
 */
package unnamed;

public enum DeviceFeature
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
    SHOW_DEVICE;
}
