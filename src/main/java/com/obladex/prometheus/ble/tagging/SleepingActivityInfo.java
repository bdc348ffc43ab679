/*
 * Keeps every base default; the factory returns it for type code 100.
 */
package com.obladex.prometheus.ble.tagging;

public class SleepingActivityInfo extends ActivityTypeInfo {

}
