/*
 * Converts button gesture codes 1 to 5 (single, double and triple press, long press, and press
 * then long press) into string and icon resources, PressType values and CustomModeEnum.AnimNumber
 * events. It also turns raw key codes into those gesture codes. The other mappers throw
 * IllegalArgumentException for a code outside their table; the icon mapper throws only when the
 * device supplies no icon. A 0 from mapKeyCodeToGesture therefore has to be checked before it is
 * passed on. All methods are static and keep no state.
 */
package unnamed;

import android.util.Log;

import com.evlaria.ble.setting.flashlink.CustomModeEnum;
import com.obladex.prometheus.R;
import com.obladex.prometheus.device.Device;

public class GestureMapper {
    /**
     * fossil changes only gesture 3, choosing touch wording over press wording; other codes ignore
     * it.
     */
    public static int getActionTextResId(int gesture, boolean fossil) {
        int actionTextResId;
        switch (gesture) {
            case 1: {
                actionTextResId = R.string.list_action_single_press_text_view;
                break;
            }
            case 2: {
                actionTextResId = R.string.list_action_double_press_text_view;
                break;
            }
            case 3: {
                if (fossil) {
                    actionTextResId = R.string.list_action_triple_touch_text_view;
                    break;
                }
                actionTextResId = R.string.list_action_triple_press_text_view;
                break;
            }
            case 4: {
                actionTextResId = R.string.list_action_long_press_text_view;
                break;
            }
            case 5: {
                actionTextResId = R.string.list_action_press_long_press_text_view;
                break;
            }
            default: {
                throw new IllegalArgumentException("Unsupported gesture: " + gesture);
            }
        }
        return actionTextResId;
    }
    
    /**
     * Each gesture code has two key codes, e.g. 19 or 64 gives 1 and 12 or 65 gives 4. Any other
     * key code, negative ones included, returns 0, which the other mappers reject. Every call is
     * logged at error level.
     */
    public static int mapKeyCodeToGesture(int keyCode) {
        Log.e("Nilo", " number : " + keyCode);
        int gesture;
        switch (keyCode) {
            case 19:
            case 64: {
                gesture = 1;
                break;
            }
            case 20:
            case 66: {
                gesture = 2;
                break;
            }
            case 21:
            case 68: {
                gesture = 3;
                break;
            }
            case 12:
            case 65: {
                gesture = 4;
                break;
            }
            case 22:
            case 67: {
                gesture = 5;
                break;
            }
            default: {
                gesture = 0;
                break;
            }
        }
        return gesture;
    }

    /**
     * Same fossil rule as the text mapping: gesture 3 gives PLUTO_TRIPLE_TAP when fossil is true
     * and TRIPLE_PRESS otherwise.
     */
    public static PressType getGestureType(int gesture, boolean fossil) {
        PressType gestureType;
        switch (gesture) {
            case 1: {
                gestureType = PressType.SINGLE_PRESS;
                break;
            }
            case 2: {
                gestureType = PressType.DOUBLE_PRESS;
                break;
            }
            case 3: {
                if (fossil) {
                    gestureType = PressType.PLUTO_TRIPLE_TAP;
                    break;
                }
                gestureType = PressType.TRIPLE_PRESS;
                break;
            }
            case 4: {
                gestureType = PressType.LONG_PRESS;
                break;
            }
            case 5: {
                gestureType = PressType.DOUBLE_PRESS_N_HOLD;
                break;
            }
            default: {
                throw new IllegalArgumentException("Unsupported gesture: " + gesture);
            }
        }
        return gestureType;
    }

    /**
     * Titles for the change-command screen; gesture 5 takes its string from the list action set.
     */
    public static int getGestureTitleResId(int gesture, boolean fossil) {
        int gestureTitleResId;
        switch (gesture) {
            case 1: {
                gestureTitleResId = R.string.activity_change_command_title_single_press;
                break;
            }
            case 2: {
                gestureTitleResId = R.string.activity_change_command_title_double_press;
                break;
            }
            case 3: {
                if (fossil) {
                    gestureTitleResId = R.string.activity_change_command_title_triple_touch;
                    break;
                }
                gestureTitleResId = R.string.activity_change_command_title_triple_press;
                break;
            }
            case 4: {
                gestureTitleResId = R.string.activity_change_command_title_long_press;
                break;
            }
            case 5: {
                gestureTitleResId = R.string.list_action_press_long_press_text_view;
                break;
            }
            default: {
                throw new IllegalArgumentException("Unsupported gesture: " + gesture);
            }
        }
        return gestureTitleResId;
    }

    /**
     * The device's own icon wins, and a 0 from getButtonGestureIcon falls back to the built-in
     * drawable. The gesture is checked only on that fallback path, so gesture 9 with a device icon
     * returns that icon, while gesture 9 with 0 throws.
     */
    public static int getGestureIconResId(int gesture, Device deviceProfile) {
        int mode = deviceProfile.getButtonGestureIcon(gesture);
        if (mode == 0) {
            switch (gesture) {
                case 1: {
                    mode = R.drawable.ic_button_gesture_single_press;
                    break;
                }
                case 2: {
                    mode = R.drawable.ic_button_gesture_double_press;
                    break;
                }
                case 3: {
                    mode = R.drawable.ic_button_gesture_triple_press;
                    break;
                }
                case 4: {
                    mode = R.drawable.ic_button_gesture_long_press;
                    break;
                }
                case 5: {
                    mode = R.drawable.ic_button_gesture_double_long_press;
                    break;
                }
                default: {
                    throw new IllegalArgumentException("Unsupported gesture: " + gesture);
                }
            }
        }
        return mode;
    }

    /**
     * received picks each gesture's RECEIVED event and false its SUCCEEDED one; e.g. (2, true)
     * gives DOUBLE_CLICK_RECEIVED.
     */
    public static CustomModeEnum.AnimNumber getGestureEventType(int gesture, boolean received) {
        CustomModeEnum.AnimNumber gestureType;
        switch (gesture) {
            case 1: {
                gestureType = (received ? CustomModeEnum.AnimNumber.SINGLE_CLICK_RECEIVED : CustomModeEnum.AnimNumber.SINGLE_CLICK_SUCCEEDED);
                break;
            }
            case 2: {
                gestureType = (received ? CustomModeEnum.AnimNumber.DOUBLE_CLICK_RECEIVED : CustomModeEnum.AnimNumber.DOUBLE_CLICK_SUCCEEDED);
                break;
            }
            case 3: {
                gestureType = (received ? CustomModeEnum.AnimNumber.TRIPLE_CLICK_RECEIVED : CustomModeEnum.AnimNumber.TRIPLE_PRESS_SUCCEEDED);
                break;
            }
            case 4: {
                gestureType = (received ? CustomModeEnum.AnimNumber.LONG_PRESS_RECEIVED : CustomModeEnum.AnimNumber.LONG_PRESS_SUCCEEDED);
                break;
            }
            case 5: {
                gestureType = (received ? CustomModeEnum.AnimNumber.DOUBLE_PRESS_N_HOLD_RECEIVED : CustomModeEnum.AnimNumber.DOUBLE_PRESS_N_HOLD_SUCCEEDED);
                break;
            }
            default: {
                throw new IllegalArgumentException("Illegal gesture: " + gesture);
            }
        }
        return gestureType;
    }

    /**
     * Button code 7 maps to the first button's single press. Codes 1 to 5 map to the third
     * button's gestures in gesture-code order, and 6 or any other code throws.
     */
    public static PressType getGestureTypeFromButton(int button) {
        PressType gestureTypeFromButton;
        switch (button) {
            case 7: {
                gestureTypeFromButton = PressType.SAM_BUTTON1_SINGLE_PRESS;
                break;
            }
            case 1: {
                gestureTypeFromButton = PressType.SAM_BUTTON3_SINGLE_PRESS;
                break;
            }
            case 2: {
                gestureTypeFromButton = PressType.SAM_BUTTON3_DOUBLE_PRESS;
                break;
            }
            case 3: {
                gestureTypeFromButton = PressType.SAM_BUTTON3_TRIPLE_PRESS;
                break;
            }
            case 4: {
                gestureTypeFromButton = PressType.SAM_BUTTON3_SINGLE_PRESS_AND_HOLD;
                break;
            }
            case 5: {
                gestureTypeFromButton = PressType.SAM_BUTTON3_DOUBLE_PRESS_AND_HOLD;
                break;
            }
            default: {
                throw new IllegalArgumentException("Unsupported gesture: " + button);
            }
        }
        return gestureTypeFromButton;
    }

    /**
     * True only for hold gestures 4 or 5 paired with key code 104, 105 or 202; e.g. (4, 105) is
     * true, while (1, 105) and (4, 19) are false.
     */
    public static boolean isHoldKeyCombination(int gesture, int keycode) {
        return (gesture == 4 || gesture == 5) && (keycode == 105 || keycode == 104 || keycode == 202);
    }
}
