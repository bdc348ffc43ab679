/*
 * Integer constants for the LED colors of app notifications, plus two marker values that the calls
 * and texts defaults use. Two switch methods translate a color into a device byte or a degree
 * value and throw for any color they do not cover. The annotation has source retention only, so it
 * marks parameters and is not enforced when the code runs.
 */
package com.obladex.prometheus.service.appnotifications;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LedColor {
    public static final int UNKNOWN = 0;
    public static final int BLUE = 1;
    public static final int YELLOW = 2;
    public static final int ORANGE = 3;
    public static final int PURPLE = 4;
    public static final int GREEN = 5;
    public static final int PINK = 6;
    public static final int RED = 7;

    /**
     * Default markers used for the built-in calls and texts entries; neither method below maps
     * them.
     */
    public static final int CALL_DEFAULT = 100;
    public static final int TEXT_DEFAULT = 101;

    @Retention(RetentionPolicy.SOURCE)
    public @interface LedColorValue {}

    /**
     * Maps BLUE through PINK to 0 through 5; UNKNOWN, RED and the default markers throw
     * IllegalArgumentException.
     */
    public static byte getLedByte(@LedColorValue int ledColor) {
        switch (ledColor) {
            case BLUE:
                return 0;
            case YELLOW:
                return 1;
            case ORANGE:
                return 2;
            case PURPLE:
                return 3;
            case GREEN:
                return 4;
            case PINK:
                return 5;
            default:
                throw new IllegalArgumentException("Illegal led color: " + ledColor);
        }
    }

    /**
     * Covers RED but not PINK; a color with no case here, including UNKNOWN and the default
     * markers, throws IllegalArgumentException.
     */
    public static int getSubEyeDegree(@LedColorValue int ledColor){
        switch (ledColor) {
            case BLUE:
                return 20;
            case YELLOW:
                return 100;
            case ORANGE:
                return 140;
            case PURPLE:
                return 340;
            case GREEN:
                return 60;
            case RED:
                return 180;
            default:
                throw new IllegalArgumentException("No degree to match the color: " + ledColor);
        }
    }
}
