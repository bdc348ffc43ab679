/*
 * Holds integer result codes carried by Communicator.stop() and
 * CommunicationResultCallback.onResult(), where stop() treats any value but SUCCESS as a failure.
 * Most operations own a block of ten, with FAILED ending in 1 and TIMEOUT in 9, e.g.
 * GETTING_CONFIG 101/109 and SETTING_CONFIG 111/119. Extra codes for the same operation take slots
 * inside the block. Communicator compares codes with plain int equality and stores them in the
 * session's failure history.
 */
package com.obladex.prometheus.communite;

public class FailureCode {
    /**
     * This is the only value stop() treats as success: it logs SUCCESS, skips retry and adds
     * nothing to the failure history.
     */
    public static final int SUCCESS = 0;                                // 成功
    /**
     * Sent by Communicator.interrupt(). Like SUCCESS it never reaches canRetry(), but it is still
     * added to the failure history.
     */
    public static final int USER_CANCELED = 2;
    /**
     * These low single-digit codes sit outside the ten-block scheme.
     */
    public static final int DEVICE_BUSY = 5;
    public static final int BLUETOOTH_NOT_ENABLED = 6;
    public static final int LOCATION_NOT_ENABLED = 7;

    /**
     * These take slots 5 and 6 of the 1x block rather than the 1/9 pair.
     */
    public static final int SCANNING_FAILED_SDK_EXCEPTION = 15;         // 扫描时异常
    public static final int SCANNING_FAILED_NO_DEVICE_FOUND = 16;       // 未能找到设备

    public static final int CONNECTING_DEVICE_FAILED = 31;              // 连接失败
    public static final int CONNECTING_DEVICE_TIMEOUT = 39;             // 连接超时

    /**
     * These three-digit codes run 310–315 for GATT-level reasons and 320–324 for handshake steps,
     * with 350 for an unknown reason. Each is its own value, so 310 never equals
     * CONNECTING_DEVICE_FAILED.
     */
    public static final int CONNECTING_DEVICE_FAILED_SDK_GATT_TIMEOUT = 310;
    public static final int CONNECTING_DEVICE_FAILED_SDK_GATT_ERROR = 311;
    public static final int CONNECTING_DEVICE_FAILED_SDK_GATT_CONN_TERMINATE_PEER_USER = 312;
    public static final int CONNECTING_DEVICE_FAILED_SDK_GATT_CONN_TERMINATE_LOCAL_USER = 313;
    public static final int CONNECTING_DEVICE_FAILED_SDK_GATT_CONN_TIMEOUT = 314;
    public static final int CONNECTING_DEVICE_FAILED_SDK_GATT_OTHERS = 315;

    public static final int CONNECTING_DEVICE_FAILED_SDK_HANDSHAKE_DISCOVER_SERVICES = 320;
    public static final int CONNECTING_DEVICE_FAILED_SDK_HANDSHAKE_SUBSCRIBE_CHARACTERISTIC = 321;
    public static final int CONNECTING_DEVICE_FAILED_SDK_HANDSHAKE_GET_SERIAL_NUMBER = 322;
    public static final int CONNECTING_DEVICE_FAILED_SDK_HANDSHAKE_GET_MODEL_NAME = 323;
    public static final int CONNECTING_DEVICE_FAILED_SDK_HANDSHAKE_GET_FIRMWARE_VERSION = 324;

    public static final int CONNECTING_DEVICE_FAILED_SDK_UNKNOWN = 350;

    public static final int PLAYING_ANIMATION_FAILED = 51;          // 播放动画失败
    public static final int PLAYING_ANIMATION_TIMEOUT = 59;         // 播放动画超时

    public static final int STOPPING_ANIMATION_FAILED = 61;         // 停止动画失败
    public static final int STOPPING_ANIMATION_TIMEOUT = 69;        // 停止动画超时

    public static final int ACTIVATE_FAILED = 71;                   // 激活设备失败
    public static final int ACTIVATE_TIMEOUT = 79;                  // 激活设备超时

    public static final int SETTING_CONNECTION_PARAMS_FAILED = 81;  // 设置连接参数失败
    public static final int SETTING_CONNECTION_PARAMS_TIMEOUT = 89; // 设置连接参数超时

    public static final int GETTING_ACTIVITY_FAILED = 91;           // 获取活动记录失败
    public static final int GETTING_ACTIVITY_TIMEOUT = 99;          // 获取活动记录超时

    public static final int GETTING_CONFIG_FAILED = 101;            // 获取配置信息失败
    public static final int GETTING_CONFIG_TIMEOUT = 109;           // 获取配置信息超时

    public static final int SETTING_CONFIG_FAILED = 111;            // 设置配置信息失败
    public static final int SETTING_CONFIG_TIMEOUT = 119;           // 设置配置信息超时

    /**
     * The two alarm failures, 125 and 126, share the single timeout 129.
     */
    public static final int SETTING_SINGLE_ALARM_FAILED = 125;      // 设置单个闹钟失败
    public static final int SETTING_ALARM_TIMEOUT = 129;            // 设置闹钟超时

    public static final int CLEARING_ALL_ALARMS_FAILED = 126;       // 清除所有闹钟失败

    /**
     * Enabling (135) and disabling (136) share the one timeout 139.
     */
    public static final int ENABLING_CALL_TEXT_NOTIFICATION_FAILED = 135; // 启用电话短信提示失败
    public static final int DISABLING_CALL_TEXT_NOTIFICATION_FAILED = 136;// 停用电话短信提示失败
    public static final int SETTING_CALL_TEXT_NOTIFICATION_TIMEOUT = 139; // 启用停用电话短信提示超时

    public static final int SETTING_INACTIVE_NUDGE_FAILED=141;      //设置久坐提醒失败
    public static final int SETTING_INACTIVE_NUDGE_TIMEOUT=149;     //设置久坐提醒超时

    public static final int OTAING_FAILED = 151;                    // OTA 升级失败
    /**
     * Slot 5 marks a specific failure inside a block, here between 151 and 159, as 215 does for
     * the lap-counting license.
     */
    public static final int OTAING_FAILED_FILE_NOT_READY = 155;     // OTA升级，固件文件未准备就绪
    public static final int OTAING_TIMEOUT = 159;                   // OTA 升级超时

    public static final int SENDING_CALL_NOTIFICATION_FAILED = 161;     // 发送电话提示失败
    public static final int SENDING_CALL_NOTIFICATION_TIMEOUT = 169;    // 发送电话提示超时

    public static final int SENDING_TEXT_NOTIFICATION_FAILED = 171;     // 发送短信提示失败
    public static final int SENDING_TEXT_NOTIFICATION_TIMEOUT = 179;    // 发送短信提示超时

    public static final int SENDING_APP_NOTIFICATION_FAILED = 181;     // 发送APP提示失败
    public static final int SENDING_APP_NOTIFICATION_TIMEOUT = 189;    // 发送APP提示超时

    /**
     * These take 195–198 inside the 19x block whose 191/199 pair is declared below, so numeric
     * order differs from declaration order.
     */
    public static final int BG_SYNC_TOO_MANY_FILES = 195;               // 同步文件过多
    public static final int BG_SYNC_WHEN_USER_ACTIVE = 196;             // 用户已经在使用APP
    public static final int BG_SYNC_RSSI_TOO_WEAK = 197;                // 当前RSSI太弱
    public static final int BG_SYNC_CURRENT_IS_TAGIN = 198;             // 当前处于 tag in 状态

    public static final int GET_LAP_COUNTING_STATUS_FAILED = 191;  //获取 lap counting 状态失败
    public static final int GET_LAP_COUNTING_STATUS_TIMEOUT = 199; //获取 lap counting 超时

    public static final int SET_LAP_COUNTING_MODE_FAILED = 201;     //设置 lap counting  模式
    public static final int SET_LAP_COUNTING_MODE_TIMEOUT = 209;    //设置 lap counting  模式 超时

    public static final int SET_LAP_COUNTING_LICENSE_FAILED = 211;  //设置 lap counting  license
    public static final int SET_LAP_COUNTING_LICENSE_INVALID = 215;  //设置 lap counting  license  无效
    public static final int SET_LAP_COUNTING_LICENSE_TIMEOUT = 219; //设置 lap counting  license  timeout

    public static final int GETTING_MAPPING_TYPE_FAILED = 221; //获取映射类型失败
    public static final int GETTING_MAPPING_TYPE_TIMEOUT = 229; //获取映射类型超时


    public static final int GET_ACTIVITY_TYPE_FAILED = 231; //获取活动类型失败
    public static final int GET_ACTIVITY_TYPE_TIMEOUT = 239; //获取活动类型超时

    public static final int SET_ACTIVITY_TYPE_FAILED = 241; //设置活动类型失败
    public static final int SET_ACTIVITY_TYPE_TIMEOUT = 249; //设置活动类型超时

    public static final int SET_CALIBRATED_HAND_POSITION_FAILED = 251;//设置指针校准位置失败
    public static final int SET_CALIBRATED_HAND_POSITION_TIMEOUT = 259;//设置指针校准位置超时

    public static final int SET_MOVING_HANDS_FAILED = 261;//设置移动指针失败
    public static final int SET_MOVING_HANDS_TIMEOUT = 269;//设置移动指针超时

    public static final int SET_REQUEST_HANDS_CONTROL_FAILED = 271;//申请指针控制权失败
    public static final int SET_REQUEST_HANDS_CONTROL_TIMEOUT = 279;//申请指针控制权超时

    public static final int SET_RELEASE_HANDS_CONTROL_FAILED = 281;//释放指针控制权失败
    public static final int SET_RELEASE_HANDS_CONTROL_TIMEOUT = 289;//释放指针控制权超时

    public static final int SENDING_HAND_NOTIFICATION_FAILED = 291;//发送手针提醒失败

    /**
     * These reuse low blocks: 41/49 after OTA, and 29 for the scan after OTA.
     */
    public static final int CONNECTING_DEVICE_AFTER_OTAING_FAILED = 41; //OTA升级之后，主动重连设备失败
    public static final int CONNECTING_DEVICE_AFTER_OTAING_TIMEOUT = 49; //OTA升级之后，主动重连设备超时

    public static final int FINDING_AFTER_OTAING_TIMEOUT = 29; //OTA升级之后，扫描设备超时

    /**
     * Streaming has FAILED codes only, 401 and 411, with no timeout.
     */
    public static final int STARTING_STREAMING_FAILED = 401; //开始实时刷新失败
    public static final int STOPPING_STREAMING_FAILED = 411;//停止实时刷新失败

    public static final int SETTING_BUTTON_MODE_FAILED = 431; //设置按键模式失败
    public static final int SETTING_BUTTON_MODE_TIMEOUT = 439; //设置按键超时

    public static final int UNMAPPING_ALL_EVENTS_FAILED = 441;

    /**
     * The HID codes leave the 1/9 pattern: 451 and 462 are timeouts and 461 a failure.
     */
    public static final int GET_HID_CONNECTED_DEVICES_TIMEOUT = 451;

    public static final int START_HID_CONNECTION_FAILED = 461;
    public static final int START_HID_CONNECTION_TIMEOUT = 462;

    public static final int SET_BUTTON_CUSTOM_MODE_FAILED = 471;//设置按键模式失败
    public static final int SET_BUTTON_CUSTOM_MODE_TIMEOUT = 479;//设置按键超时


    public static final int LINK_NEW_BUTTON_FAILED = 481;//连接新的按键失败
    public static final int UNLINK_BUTTON_FAILED = 491;//解除按键连接失败
    public static final int UPDATE_BUTTON_MAPPING_FAILED = 501;//更新按键映射失败

    public static final int NETWORK_ERROR = 501;//网络错误

    public static final int CREATING_PEDOMETER_FAILED = 511;//创建计步器失败

    public static final int UPDATING_PEDOMETER_FAILED = 521;//更新计步器失败

    public static final int AUTHING_GOOGLE_FIT_FAILED = 531;//google fit授权失败

    public static final int CONNECTING_GOOGLE_FIT_FAILED = 541;//google fit连接失败

    public static final int GENERATE_LICENSE_ERROR = 551; //生成 License 出错

    public static final int GENERATED_EMPTY_LICENSE = 561; //生成的 License 为空

    public static final int UNEXPECTED_DISCONNECTION = 601;

    /**
     * Communicator.start(callback, ...) reports this when onStart() returns false.
     */
    public static final int UNKNOWN_ERROR = 602;                // 未知错误

    public static final int SYNCING_OLD_DEVICE_FAILED = 603;    //同步旧设备失败

    public static final int SYNCING_OLD_STANDALONE_FAILED = 604; 

    /**
     * Has no FAILED/TIMEOUT partner in its block.
     */
    public static final int QUIET_SYNC_CURRENTLY_TAGGED_IN = 610; 

    public static final int UPDATE_BUTTON_TO_REMOTE_FAILED = 601;

    /**
     * The failure and timeout use consecutive values, 620 and 621, rather than ending in 1 and 9.
     */
    public static final int SET_SECOND_TIME_ZONE_FAILED = 620; //设置第二时区失败

    public static final int SET_SECOND_TIME_ZONE_TIMEOUT = 621; //设置第二时区超时
}
