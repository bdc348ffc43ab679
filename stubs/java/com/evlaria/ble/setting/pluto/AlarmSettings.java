// Stand-in for the tracker SDK (not available from any registry): written from its callers.
package com.evlaria.ble.setting.pluto;

/**
 * One alarm on the tracker: its day, time, window, duration and the patterns it plays.
 */
public class AlarmSettings {
    private byte mAlarmDay;
    private short mAlarmHour;
    private short mAlarmMinute;
    private short mAlarmDuration;
    private short mWindowInMinute;
    private byte mAlarmType;
    private byte mAlarmOperation;
    private PlutoSequence.LED mLEDSequence;
    private PlutoSequence.Vibe mVibeSequence;
    private PlutoSequence.Sound mSoundSequence;

    public void setAlarmDay(byte day) {
        mAlarmDay = day;
    }

    public void setAlarmHour(short hour) {
        mAlarmHour = hour;
    }

    public short getAlarmHour() {
        return mAlarmHour;
    }

    public void setAlarmMinute(short minute) {
        mAlarmMinute = minute;
    }

    public short getAlarmMinute() {
        return mAlarmMinute;
    }

    public void setAlarmDuration(short duration) {
        mAlarmDuration = duration;
    }

    public void setWindowInMinute(short window) {
        mWindowInMinute = window;
    }

    public void setAlarmType(byte type) {
        mAlarmType = type;
    }

    public void setAlarmOperation(byte operation) {
        mAlarmOperation = operation;
    }

    public void setLEDSequence(PlutoSequence.LED led) {
        mLEDSequence = led;
    }

    public void setVibeSequence(PlutoSequence.Vibe vibe) {
        mVibeSequence = vibe;
    }

    public void setSoundSequence(PlutoSequence.Sound sound) {
        mSoundSequence = sound;
    }
}
