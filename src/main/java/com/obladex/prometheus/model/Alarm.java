/*
 * Describes one alarm tied to a pedometer, stored as an ORMLite row and sent as JSON. compare and
 * copy let callers detect edits and work on detached copies. getAlarmSettings turns the stored
 * seconds into the hour, minute and window that the device settings object expects, and
 * saveOrUpdate hands the object to the shared database helper.
 */
package com.obladex.prometheus.model;

import com.evlaria.ble.setting.pluto.AlarmSettings;
import com.evlaria.ble.setting.pluto.PlutoSequence;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.obladex.prometheus.database.DatabaseHelper;

@DatabaseTable(tableName = "alarm")
public class Alarm extends Requestable {
    public static final short DEFAULT_WINDOW_IN_MINUTE = 0;
    public static final short DEFAULT_ALARM_DURATION = 1;

    public Alarm() {
    }

    @Expose
    @DatabaseField
    @SerializedName("pedometer_id")
    public String pedometerServerId;

    @Expose
    @DatabaseField
    @SerializedName("enabled")
    public boolean enabled;

    @Expose
    @DatabaseField
    @SerializedName("time_offset_secs")
    public int timeOffsetSecs;

    @Expose
    @DatabaseField
    @SerializedName("window_secs")
    public int windowSecs;

    @Expose
    @DatabaseField
    @SerializedName("repeat_type")
    public int repeatType;

    /**
     * Compares only the four settings fields; ids and the pedometer id are ignored, so two alarms
     * on different rows can count as equal.
     */
    public static boolean compare(Alarm alarm1, Alarm alarm2) {
        if (alarm1 == alarm2) {
            return true;
        }
        if (alarm1 == null || alarm2 == null) {
            return false;
        }

        return alarm1.enabled == alarm2.enabled
                && alarm1.timeOffsetSecs == alarm2.timeOffsetSecs
                && alarm1.windowSecs == alarm2.windowSecs
                && alarm1.repeatType == alarm2.repeatType;
    }

    /**
     * Copies every field one by one, including the row ids, so saving the copy targets the same
     * row as the original.
     */
    public Alarm copy() {
        Alarm clone = new Alarm();
        clone.id = this.id;
        clone.localId = this.localId;
        clone.serverId = this.serverId;
        clone.pedometerServerId = this.pedometerServerId;
        clone.enabled = this.enabled;
        clone.timeOffsetSecs = this.timeOffsetSecs;
        clone.windowSecs = this.windowSecs;
        clone.repeatType = this.repeatType;
        return clone;
    }

    public AlarmSettings getAlarmSettings() {
        AlarmSettings alarmSettings = new AlarmSettings();
        // Splits the offset from midnight with integer division; for example, 27000 seconds gives
        // 27000/60 = 450 minutes, so the hour is 450/60 = 7 and the minute is 450%60 = 30, which
        // is 07:30.
        short hour = (short) (timeOffsetSecs / 60 / 60);
        short minute = (short) (timeOffsetSecs / 60 % 60);
        alarmSettings.setAlarmDay((byte) 0x80);
        alarmSettings.setAlarmMinute(minute);
        alarmSettings.setAlarmHour(hour);
        // A repeatType of 1 maps to type 2; every other value, including 0, maps to type 1.
        alarmSettings.setAlarmType((repeatType == 1) ? (byte) 2 : (byte) 1);
        alarmSettings.setAlarmOperation((byte) 1);
        alarmSettings.setLEDSequence(new PlutoSequence.LED((short) 0));
        alarmSettings.setSoundSequence(new PlutoSequence.Sound((short) 1));
        alarmSettings.setVibeSequence(new PlutoSequence.Vibe((short) 3));
        // Truncates to whole minutes: 900 seconds gives 15, and 90 seconds gives 1.
        alarmSettings.setWindowInMinute((short) (windowSecs / 60));
        alarmSettings.setAlarmDuration((short) 1);
        return alarmSettings;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(200);
        builder.append("{ id: ")
                .append(this.id)
                .append(", serverId: ")
                .append(this.serverId)
                .append(", pedometerServerId: ")
                .append(this.pedometerServerId)
                .append(", enabled: ")
                .append(this.enabled)
                .append(", timeOffsetSecs: ")
                .append(this.timeOffsetSecs)
                .append(", windowSecs: ")
                .append(this.windowSecs)
                .append(", repeatType: ")
                .append(this.repeatType)
                .append(" }");
        return builder.toString();
    }

    /**
     * Stores this object: a new row the first time, the same row afterwards.
     */
    public void saveOrUpdate() {
        DatabaseHelper.getHelper().save(this);
    }
}
