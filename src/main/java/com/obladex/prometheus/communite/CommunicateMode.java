package com.obladex.prometheus.communite;

/**
 * What a communicator session does. The value is the number written as syncMode in each
 * uploaded session log.
 */
public enum CommunicateMode {
    LINK(0),
    UNLINK(1),
    MANUAL_SYNC(2),
    FOREGROUND_QUIET_SYNC(3),
    NETWORK_SYNC(4),
    SET_CONFIG(5),
    SAVE_DEVICE_DATA(6),
    TS_RESET_BT_SYNC(7),
    TS_BATTERY_SYNC(8),
    ACTIVATE(9),
    SHOW_DEVICE(10),
    COMMAND(11),
    STREAMING(12),
    SET_CALIBRATION(13),
    MODE_DISPLAY(14),
    SET_LINK_BUTTON_MODE(15),
    CLEAN_LINK_BUTTON_MAPPINGS(16),
    SET_LAP_COUNTING_LICENSE(17),
    SEND_CALL_NOTIFICATION(18),
    SEND_TEXT_NOTIFICATION(19),
    SEND_APP_NOTIFICATION(20),
    STANDALONE_LINK(21),
    STANDALONE_SYNC(22),
    SAVE_STANDALONE_DATA(23);

    private final int mValue;

    CommunicateMode(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
