package com.elvishew.okskin;

/**
 * Constants used internally in OkSkin.
 */
public class Constants {

    /**
     * View.setTag(int, Object) rejects keys whose top byte is below 2. 1 << 28 has top byte 0x10.
     */
    public static final int TAG_KEY_SKIN_CONTEXT = 1 << 28;

    public static final int TAG_KEY_VIEW_AWARE = 1 << 29;
}
