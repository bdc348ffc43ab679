/*
 * Defines integer codes for button gestures and translates them between raw device event numbers,
 * UI labels and icons, and the SDK enums UserEventNumber and AnimNumber. matchGesture turns
 * incoming raw numbers into gesture codes. For outgoing configuration, getSdkEventNumber or
 * getPhaseSdkEventNumber chooses the device event and getSdkAnimNumber chooses the feedback
 * animation, and ButtonAction combines these with an action. The supportTapGestures and
 * supportStreaming flags choose between alternative strings or enum values for the same gesture.
 */
package com.obladex.prometheus.link.enums;

import android.support.annotation.DrawableRes;
import android.support.annotation.IntDef;
import android.support.annotation.StringRes;
import android.util.Log;

import com.evlaria.ble.setting.flashlink.CustomModeEnum;
import com.obladex.prometheus.R;
import com.obladex.prometheus.device.Device;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ButtonGesture {
    public static final int NONE = 0;
    public final static int SINGLE_PRESS = 1;
    public final static int DOUBLE_PRESS = 2;
    public final static int TRIPLE_PRESS = 3;
    public final static int LONG_PRESS = 4;
    public final static int DOUBLE_LONG_PRESS = 5;
    /**
     * QUADRUPLE_PRESS has no case in any switch here. The throwing lookups reject it, matchGesture
     * never returns it, and isReleaseEnabled gives false.
     */
    public final static int QUADRUPLE_PRESS = 6;
    /**
     * TOP_SINGLE_PRESS is accepted only by getPhaseSdkEventNumber, and by getIcon when the device
     * supplies its own icon. The other throwing lookups reject it.
     */
    public final static int TOP_SINGLE_PRESS = 7;

    @IntDef({ NONE, SINGLE_PRESS, DOUBLE_PRESS, TRIPLE_PRESS, LONG_PRESS, DOUBLE_LONG_PRESS, QUADRUPLE_PRESS, TOP_SINGLE_PRESS })
    @Retention(RetentionPolicy.SOURCE)
    public @interface GestureValue {}

    @StringRes
    public static int getSingleLineName(@GestureValue int gesture, boolean supportTapGestures) {
        int label;
        switch (gesture) {
            case ButtonGesture.SINGLE_PRESS:
                label = R.string.activity_change_command_title_single_press;
                break;
            case ButtonGesture.DOUBLE_PRESS:
                label = R.string.activity_change_command_title_double_press;
                break;
            case ButtonGesture.TRIPLE_PRESS:
                // With tap gestures the triple gesture uses "touch" wording; the flag does not
                // affect any other gesture.
                label = supportTapGestures ? R.string.activity_change_command_title_triple_touch : R.string.activity_change_command_title_triple_press;
                break;
            case ButtonGesture.LONG_PRESS:
                label = R.string.activity_change_command_title_long_press;
                break;
            case ButtonGesture.DOUBLE_LONG_PRESS:
                // Double-long-press uses the same list string in both the single-line and
                // multi-line variants.
                label = R.string.list_action_press_long_press_text_view;
                break;
            // Throws for NONE, QUADRUPLE_PRESS and TOP_SINGLE_PRESS, as getMultiLinesName also
            // does.
            default:
                throw new IllegalArgumentException("Unsupported gesture: " + gesture);
        }
        return label;
    }

    @StringRes
    public static int getMultiLinesName(@GestureValue int gesture, boolean supportTapGestures) {
        int label;
        switch (gesture) {
            case ButtonGesture.SINGLE_PRESS:
                label = R.string.list_action_single_press_text_view;
                break;
            case ButtonGesture.DOUBLE_PRESS:
                label = R.string.list_action_double_press_text_view;
                break;
            case ButtonGesture.TRIPLE_PRESS:
                label = supportTapGestures ? R.string.list_action_triple_touch_text_view : R.string.list_action_triple_press_text_view;
                break;
            case ButtonGesture.LONG_PRESS:
                label = R.string.list_action_long_press_text_view;
                break;
            case ButtonGesture.DOUBLE_LONG_PRESS:
                label = R.string.list_action_press_long_press_text_view;
                break;
            default:
                throw new IllegalArgumentException("Unsupported gesture: " + gesture);
        }
        return label;
    }
    
    @DrawableRes
    public static int getIcon(@GestureValue int gesture, Device device) {
        // A device-specific icon wins. A result of 0 means the device has none, and only then is
        // the generic drawable chosen, so an unsupported gesture throws only when the device also
        // returns 0.
        int res = device.getButtonGestureIcon(gesture);
        if (res == 0) {
            switch (gesture) {
                case ButtonGesture.SINGLE_PRESS:
                    res = R.drawable.ic_button_gesture_single_press;
                    break;
                case ButtonGesture.DOUBLE_PRESS:
                    res = R.drawable.ic_button_gesture_double_press;
                    break;
                case ButtonGesture.TRIPLE_PRESS:
                    res = R.drawable.ic_button_gesture_triple_press;
                    break;
                case ButtonGesture.LONG_PRESS:
                    res = R.drawable.ic_button_gesture_long_press;
                    break;
                case ButtonGesture.DOUBLE_LONG_PRESS:
                    res = R.drawable.ic_button_gesture_double_long_press;
                    break;
                default:
                    throw new IllegalArgumentException("Unsupported gesture: " + gesture);
            }
        }
        return res;
    }

    @GestureValue
    public static int matchGesture(int number) {
        Log.e("GestureDebug"," number : " + number);
        // Two raw numbers map to each of five gestures, for example 19 or 64 to SINGLE_PRESS and
        // 12 or 65 to LONG_PRESS. Any unmatched number returns NONE rather than throwing.
        @GestureValue int gesture =  NONE;
        // raw user input event numbers reported by the device
        switch (number) {
            case 19:
            case 64:
                gesture = ButtonGesture.SINGLE_PRESS;
                break;
            case 20:
            case 66:
                gesture = ButtonGesture.DOUBLE_PRESS;
                break;
            case 21:
            case 68:
                gesture = ButtonGesture.TRIPLE_PRESS;
                break;
            case 12:
            case 65:
                gesture = ButtonGesture.LONG_PRESS;
                break;
            case 22:
            case 67:
                gesture = ButtonGesture.DOUBLE_LONG_PRESS;
                break;
        }
        return gesture;
    }

    public static CustomModeEnum.UserEventNumber getSdkEventNumber(@GestureValue int gesture, boolean supportTapGestures) {
        CustomModeEnum.UserEventNumber sdkEventNumber;
        // Only TRIPLE_PRESS depends on supportTapGestures. It becomes PLUTO_TRIPLE_TAP when the
        // flag is true and TRIPLE_PRESS otherwise.
        switch (gesture) {
            case ButtonGesture.SINGLE_PRESS:
                sdkEventNumber = CustomModeEnum.UserEventNumber.SINGLE_PRESS;
                break;
            case ButtonGesture.DOUBLE_PRESS:
                sdkEventNumber = CustomModeEnum.UserEventNumber.DOUBLE_PRESS;
                break;
            case ButtonGesture.TRIPLE_PRESS:
                sdkEventNumber = supportTapGestures ? CustomModeEnum.UserEventNumber.PLUTO_TRIPLE_TAP : CustomModeEnum.UserEventNumber.TRIPLE_PRESS;
                break;
            case ButtonGesture.LONG_PRESS:
                sdkEventNumber = CustomModeEnum.UserEventNumber.LONG_PRESS;
                break;
            case ButtonGesture.DOUBLE_LONG_PRESS:
                sdkEventNumber = CustomModeEnum.UserEventNumber.DOUBLE_PRESS_N_HOLD;
                break;
            default:
                throw new IllegalArgumentException("Unsupported gesture: " + gesture);
        }
        return sdkEventNumber;
    }

    public static CustomModeEnum.UserEventNumber getPhaseSdkEventNumber(@GestureValue int gesture) {
        CustomModeEnum.UserEventNumber sdkEventNumber;
        // Maps the five standard gestures to the SAM_BUTTON3 events and TOP_SINGLE_PRESS to
        // SAM_BUTTON1_SINGLE_PRESS. This is the only SDK mapping that accepts TOP_SINGLE_PRESS.
        switch (gesture) {
            case ButtonGesture.SINGLE_PRESS:
                sdkEventNumber = CustomModeEnum.UserEventNumber.SAM_BUTTON3_SINGLE_PRESS;
                break;
            case ButtonGesture.DOUBLE_PRESS:
                sdkEventNumber = CustomModeEnum.UserEventNumber.SAM_BUTTON3_DOUBLE_PRESS;
                break;
            case ButtonGesture.TRIPLE_PRESS:
                sdkEventNumber = CustomModeEnum.UserEventNumber.SAM_BUTTON3_TRIPLE_PRESS;
                break;
            case ButtonGesture.LONG_PRESS:
                sdkEventNumber = CustomModeEnum.UserEventNumber.SAM_BUTTON3_SINGLE_PRESS_AND_HOLD;
                break;
            case ButtonGesture.DOUBLE_LONG_PRESS:
                sdkEventNumber = CustomModeEnum.UserEventNumber.SAM_BUTTON3_DOUBLE_PRESS_AND_HOLD;
                break;
            case ButtonGesture.TOP_SINGLE_PRESS:
                sdkEventNumber = CustomModeEnum.UserEventNumber.SAM_BUTTON1_SINGLE_PRESS;
                break;
            default:
                throw new IllegalArgumentException("Unsupported gesture: " + gesture);
        }
        return sdkEventNumber;
    }

    public static CustomModeEnum.AnimNumber getSdkAnimNumber(@GestureValue int gesture, boolean supportStreaming) {
        CustomModeEnum.AnimNumber anim;
        // supportStreaming picks the RECEIVED animation and otherwise the SUCCEEDED one. For
        // example, DOUBLE_PRESS with true gives DOUBLE_CLICK_RECEIVED, and with false gives
        // DOUBLE_CLICK_SUCCEEDED.
        switch (gesture) {
            case ButtonGesture.SINGLE_PRESS:
                anim = supportStreaming ? CustomModeEnum.AnimNumber.SINGLE_CLICK_RECEIVED : CustomModeEnum.AnimNumber.SINGLE_CLICK_SUCCEEDED;
                break;
            case ButtonGesture.DOUBLE_PRESS:
                anim = supportStreaming ? CustomModeEnum.AnimNumber.DOUBLE_CLICK_RECEIVED : CustomModeEnum.AnimNumber.DOUBLE_CLICK_SUCCEEDED;
                break;
            case ButtonGesture.TRIPLE_PRESS:
                anim = supportStreaming ? CustomModeEnum.AnimNumber.TRIPLE_CLICK_RECEIVED : CustomModeEnum.AnimNumber.TRIPLE_PRESS_SUCCEEDED;
                break;
            case ButtonGesture.LONG_PRESS:
                anim = supportStreaming ? CustomModeEnum.AnimNumber.LONG_PRESS_RECEIVED : CustomModeEnum.AnimNumber.LONG_PRESS_SUCCEEDED;
                break;
            case ButtonGesture.DOUBLE_LONG_PRESS:
                anim = supportStreaming ? CustomModeEnum.AnimNumber.DOUBLE_PRESS_N_HOLD_RECEIVED : CustomModeEnum.AnimNumber.DOUBLE_PRESS_N_HOLD_SUCCEEDED;
                break;
            default:
                throw new IllegalArgumentException("Illegal gesture: " + gesture);
        }
        return anim;
    }

    public static boolean isReleaseEnabled(@GestureValue int gesture, @ButtonAction.ButtonActionValue int buttonAction) {
        boolean enable = false;
        // Never throws. The result is true only for a long or double-long press bound to volume
        // up, volume down or burst selfie. For example, LONG_PRESS with MUSIC_VOLUME_UP gives
        // true, while SINGLE_PRESS with the same action gives false.
        switch (gesture) {
            case ButtonGesture.LONG_PRESS:
            case ButtonGesture.DOUBLE_LONG_PRESS:
                switch (buttonAction) {
                    case ButtonAction.MUSIC_VOLUME_UP:
                    case ButtonAction.MUSIC_VOLUME_DOWN:
                    case ButtonAction.SELFIE_TAKE_BURST:
                        enable = true;
                        break;
                }
                break;
        }
        
        return enable;
    }
}
