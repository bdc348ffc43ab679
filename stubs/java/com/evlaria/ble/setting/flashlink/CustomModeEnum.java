// Stand-in for the tracker SDK (not available from any registry): written from its callers.
package com.evlaria.ble.setting.flashlink;

/**
 * Stand-in for the tracker SDK's custom-mode enums (the SDK is not available): the constants the
 * app names, each with the id it is written to the tracker under. The button event ids are those
 * of unnamed.PressType.
 */
public class CustomModeEnum {
    public enum ActionType {
        TRACKER(0x00), APP_TYPE_1(0x01), APP_TYPE_2(0x02), APP_TYPE_3(0x03), HID_MEDIA(0x04),
        HID_KEYBOARD(0x05), GOAL_TRACKING(0x06), BOLT_AUTO(0x07), BOLT_LEVEL(0x08),
        BOLT_ITERATE(0x09), MODE_DISPLAY(0x0a);

        private final int id;

        ActionType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum UserEventNumber {
        SINGLE_PRESS(0x13), DOUBLE_PRESS(0x14), TRIPLE_PRESS(0x15), LONG_PRESS(0x0c),
        DOUBLE_PRESS_N_HOLD(0x16), PLUTO_TRIPLE_TAP(0x0c), SAM_BUTTON1_SINGLE_PRESS(0x30),
        SAM_BUTTON3_SINGLE_PRESS(0x40), SAM_BUTTON3_SINGLE_PRESS_AND_HOLD(0x41),
        SAM_BUTTON3_DOUBLE_PRESS(0x42), SAM_BUTTON3_DOUBLE_PRESS_AND_HOLD(0x43),
        SAM_BUTTON3_TRIPLE_PRESS(0x44);

        private final int id;

        UserEventNumber(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum AnimNumber {
        SINGLE_CLICK_SUCCEEDED(0x01), DOUBLE_CLICK_SUCCEEDED(0x02), TRIPLE_PRESS_SUCCEEDED(0x03),
        LONG_PRESS_SUCCEEDED(0x04), DOUBLE_PRESS_N_HOLD_SUCCEEDED(0x05),
        SINGLE_CLICK_RECEIVED(0x11), DOUBLE_CLICK_RECEIVED(0x12), TRIPLE_CLICK_RECEIVED(0x13),
        LONG_PRESS_RECEIVED(0x14), DOUBLE_PRESS_N_HOLD_RECEIVED(0x15);

        private final int id;

        AnimNumber(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum MediaCode {
        PLAY_PAUSE(0xcd), NEXT(0xb5), PREVIOUS(0xb6), VOL_UP(0xe9), VOL_DOWN(0xea);

        private final int id;

        MediaCode(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum KeyboardCode {
        B(0x05), RIGHT(0x4f), LEFT(0x50);

        private final int id;

        KeyboardCode(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum ModeDisplay {
        NO_MODE(0x00), TIME_TWO(0x01), DATE(0x02), ALERT(0x03), TWELVE_HOUR(0x04),
        TWENTY_FOUR_HOUR(0x05);

        private final int id;

        ModeDisplay(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }
}
