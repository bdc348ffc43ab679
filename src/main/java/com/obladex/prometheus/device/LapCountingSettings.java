/*
 * Parcelable settings for lap counting: an enabled flag, a pool length measurement and a nested
 * countdown timer holding its own enabled flag and an int duration. Each class writes its fields
 * to a Parcel in a fixed order that its Parcel constructor reads back in the same order, and
 * CREATOR lets Android rebuild instances from a parcel.
 */
package com.obladex.prometheus.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.obladex.prometheus.model.PoolLengthMeasurement;

public class LapCountingSettings implements Parcelable {
    public boolean enabled;
    public PoolLengthMeasurement poolLength;
    public CountdownTimerSettings countdownTimer;

    public LapCountingSettings(boolean enabled, PoolLengthMeasurement poolLength,
                               CountdownTimerSettings countdownTimer) {
        this.enabled = enabled;
        this.poolLength = poolLength;
        this.countdownTimer = countdownTimer;
    }

    /**
     * Pool length is duplicated through its own copy, but the same countdownTimer object is shared
     * with the copy, so editing its fields affects both.
     */
    public LapCountingSettings copy() {
        return new LapCountingSettings(
                enabled,
                poolLength != null ? poolLength.copy() : null,
                countdownTimer
        );
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here (flag, pool length, timer) must match the Parcel constructor; a null pool
        // length or timer is written as null and read back as null.
        dest.writeByte(enabled ? (byte) 1 : 0);
        dest.writeParcelable(poolLength, flags);
        dest.writeParcelable(countdownTimer, flags);
    }

    public LapCountingSettings(Parcel in) {
        // Any non-zero byte reads as true, matching the 1 or 0 written by writeToParcel.
        enabled = in.readByte() != 0;
        poolLength = in.readParcelable(PoolLengthMeasurement.class.getClassLoader());
        countdownTimer = in.readParcelable(CountdownTimerSettings.class.getClassLoader());
    }

    public static final Creator<LapCountingSettings> CREATOR = new Creator<LapCountingSettings>() {
        @Override
        public LapCountingSettings createFromParcel(Parcel source) {
            return new LapCountingSettings(source);
        }

        @Override
        public LapCountingSettings[] newArray(int size) {
            return new LapCountingSettings[size];
        }
    };

    public static class CountdownTimerSettings implements Parcelable {
        public boolean enabled;
        public int duration;

        public CountdownTimerSettings(boolean enabled, int duration) {
            this.enabled = enabled;
            this.duration = duration;
        }

        public CountdownTimerSettings copy() {
            return new CountdownTimerSettings(enabled, duration);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The timer keeps the same rule: flag byte first, then duration, matching the
            // constructor below.
            dest.writeByte(enabled ? (byte) 1 : 0);
            dest.writeInt(duration);
        }

        public CountdownTimerSettings(Parcel in) {
            enabled = in.readByte() != 0;
            duration = in.readInt();
        }

        public static final Creator<CountdownTimerSettings> CREATOR = new Creator<CountdownTimerSettings>() {
            @Override
            public CountdownTimerSettings createFromParcel(Parcel source) {
                return new CountdownTimerSettings(source);
            }

            @Override
            public CountdownTimerSettings[] newArray(int size) {
                return new CountdownTimerSettings[size];
            }
        };
    }
}
