/*
 * Wraps one activity code byte. The constants name the codes 1 to 7, but the constructor stores
 * any byte without checking it.
 */
package com.evlaria.ble.setting.speedo;

/**
 * Activity type
 */


public class ActivityType {
    private byte value;
    public final static byte RUNNING = 0x01;
    public final static byte CYCLING = 0X02;
    public final static byte SWIMMING = 0X03;
    public final static byte WALKING = 0X04;
    public final static byte TENNINS = 0X05;
    public final static byte BASKETBALL = 0X06;
    public final static byte FOOTBALL = 0X07;

    public byte getValue() {
        return this.value;
    }

    public ActivityType(byte value) {
        this.value = value;
    }
    /**
     * The byte is joined to the text as a decimal number, so SWIMMING prints "type = 3".
     */
    @Override
    public String toString(){
        return "type = "+value;
    }
}
