// Stand-in for the tracker SDK (not available from any registry): written from its callers.
package com.evlaria.ble.setting.pluto;

/**
 * How the tracker alerts on calls and texts: the patterns of each, then four timing values.
 */
public class NotificationsSettings {
    public final PlutoSequence.LED mCallLED;
    public final PlutoSequence.Vibe mCallVibe;
    public final PlutoSequence.Sound mCallSound;
    public final PlutoSequence.LED mTextLED;
    public final PlutoSequence.Vibe mTextVibe;
    public final PlutoSequence.Sound mTextSound;
    public final short mStartHour;
    public final short mStartMinute;
    public final short mEndHour;
    public final short mEndMinute;

    public NotificationsSettings(PlutoSequence.LED callLED, PlutoSequence.Vibe callVibe, PlutoSequence.Sound callSound,
                                 PlutoSequence.LED textLED, PlutoSequence.Vibe textVibe, PlutoSequence.Sound textSound,
                                 short startHour, short startMinute, short endHour, short endMinute) {
        mCallLED = callLED;
        mCallVibe = callVibe;
        mCallSound = callSound;
        mTextLED = textLED;
        mTextVibe = textVibe;
        mTextSound = textSound;
        mStartHour = startHour;
        mStartMinute = startMinute;
        mEndHour = endHour;
        mEndMinute = endMinute;
    }
}
