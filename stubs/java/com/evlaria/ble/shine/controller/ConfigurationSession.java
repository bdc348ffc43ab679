// Stand-in for the tracker SDK (not available from any registry): written from its callers.
package com.evlaria.ble.shine.controller;

import com.evlaria.ble.shine.ShineConfiguration;

/**
 * A configuration as written to or read from the tracker, with the phone's time and time zone
 * (minutes) at that moment.
 */
public class ConfigurationSession {
    public ShineConfiguration mShineConfiguration;
    public long mTimestamp;
    public short mPartialSecond;
    public short mTimeZoneOffset;
}
