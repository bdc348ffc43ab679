/*
 * Packs two on/off flags, for the device and for the app, into one int from 0 to 3. Callers can
 * read or change the app flag while the device flag stays as it was.
 */
package com.obladex.prometheus.common.enums;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BookmarkState {

    public static final int DEVICE_OFF_APP_OFF = 0;
    public static final int DEVICE_OFF_APP_ON = 1;
    public static final int DEVICE_ON_APP_OFF = 2;
    public static final int DEVICE_ON_APP_ON = 3;

    @IntDef({DEVICE_OFF_APP_OFF, DEVICE_OFF_APP_ON, DEVICE_ON_APP_OFF, DEVICE_ON_APP_ON})
    @Retention(RetentionPolicy.SOURCE)
    public @interface BookmarkStateValue {}

    /**
     * Reads only the app flag, so DEVICE_OFF_APP_ON (1) and DEVICE_ON_APP_ON (3) both count as on,
     * whatever the device flag is.
     */
    public static boolean isBookmarkOn(@BookmarkStateValue int bookmarkState) {
        return bookmarkState == DEVICE_OFF_APP_ON || bookmarkState == DEVICE_ON_APP_ON;
    }

    /**
     * Changes only the app half: DEVICE_ON_APP_OFF (2) turned on becomes DEVICE_ON_APP_ON (3). A
     * state already in the requested setting, or any value outside 0 to 3, comes back unchanged.
     */
    public static int turnBookmarkOnOff(@BookmarkStateValue int oldBookmarkState, boolean turnBookmarkOn) {
        int newBookmarkState = oldBookmarkState;
        if (turnBookmarkOn) {
            if (oldBookmarkState == DEVICE_OFF_APP_OFF) {
                newBookmarkState = DEVICE_OFF_APP_ON;
            } else if (oldBookmarkState == DEVICE_ON_APP_OFF) {
                newBookmarkState = DEVICE_ON_APP_ON;
            } 
        } else {
            if (oldBookmarkState == DEVICE_OFF_APP_ON) {
                newBookmarkState = DEVICE_OFF_APP_OFF;
            } else if (oldBookmarkState == DEVICE_ON_APP_ON) {
                newBookmarkState = DEVICE_ON_APP_OFF;
            } 
        }
        return newBookmarkState;
    }
    
}
