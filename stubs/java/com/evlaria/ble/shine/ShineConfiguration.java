// Stand-in for the tracker SDK (not available from any registry): written from its callers.
package com.evlaria.ble.shine;

/**
 * The tracker's configuration: goal, points so far, battery, clock and tap states.
 */
public class ShineConfiguration {
    public long mGoalValue;
    public long mActivityPoint;
    public short mBatteryLevel = 100;
    public byte mClockState;
    public byte mTripleTapState;
    public byte mActivityTaggingState;
}
