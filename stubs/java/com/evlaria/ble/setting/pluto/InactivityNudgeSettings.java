// Stand-in for the tracker SDK (not available from any registry): written from its callers.
package com.evlaria.ble.setting.pluto;

/**
 * When the tracker nudges an inactive wearer, how often, and with which patterns.
 */
public class InactivityNudgeSettings {
    public final boolean mEnabled;
    public final PlutoSequence.LED mLED;
    public final PlutoSequence.Vibe mVibe;
    public final PlutoSequence.Sound mSound;
    public final short mStartHour;
    public final short mStartMinute;
    public final short mEndHour;
    public final short mEndMinute;
    public final short mRepeatIntervalInMinute;

    public InactivityNudgeSettings(boolean enabled, PlutoSequence.LED led, PlutoSequence.Vibe vibe, PlutoSequence.Sound sound,
                                   short startHour, short startMinute, short endHour, short endMinute, short repeatIntervalInMinute) {
        mEnabled = enabled;
        mLED = led;
        mVibe = vibe;
        mSound = sound;
        mStartHour = startHour;
        mStartMinute = startMinute;
        mEndHour = endHour;
        mEndMinute = endMinute;
        mRepeatIntervalInMinute = repeatIntervalInMinute;
    }
}
