/*
 * Holds a daily time window as a start and an end, each an hour and minute pair, read from JSON by
 * Gson and passed between Android components as a Parcelable. The minute-of-day getters and
 * setters convert between the pair form and one count of minutes since midnight. Both forms stay
 * in step because they share the same four fields.
 */
package com.obladex.prometheus.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;


public class SleepSurveyWindow implements Parcelable {
    @SerializedName("start_hour_of_day")
    @Expose
    public int mStartHourOfDay;
    @SerializedName("start_minute_of_hour")
    @Expose
    public int mStartMinuteOfHour;
    @SerializedName("end_hour_of_day")
    @Expose
    public int mEndHourOfDay;
    @SerializedName("end_minute_of_hour")
    @Expose
    public int mEndMinuteOfHour;

    public SleepSurveyWindow(int mStartHourOfDay, int mStartMinuteOfHour, int mEndHourOfDay, int mEndMinuteOfHour) {
        this.mStartHourOfDay = mStartHourOfDay;
        this.mStartMinuteOfHour = mStartMinuteOfHour;
        this.mEndHourOfDay = mEndHourOfDay;
        this.mEndMinuteOfHour = mEndMinuteOfHour;
    }

    public int getEndHourOfDay() {
        return mEndHourOfDay;
    }

    /**
     * Minutes since midnight from the two end fields. For example, hour 22 and minute 15 give
     * 22*60+15 = 1335. The fields are not range-checked.
     */
    public int getEndMinuteOfDay() {
        return mEndHourOfDay * 60 + mEndMinuteOfHour;
    }

    public int getEndMinuteOfHour() {
        return mEndMinuteOfHour;
    }

    public int getStartHourOfDay() {
        return mStartHourOfDay;
    }

    /**
     * Same formula for the start: hour 7, minute 30 gives 450.
     */
    public int getStartMinuteOfDay() {
        return mStartHourOfDay * 60 + mStartMinuteOfHour;
    }

    public int getStartMinuteOfHour() {
        return mStartMinuteOfHour;
    }

    public void setEndHourOfDay(int endHourOfDay) {
        this.mEndHourOfDay = endHourOfDay;
    }

    /**
     * Splits a minute-of-day count by integer division and remainder, so 1335 gives hour 22 and
     * minute 15. A value of 1440 or more gives an hour of 24 or more. A negative value gives a
     * negative hour and minute, since Java division truncates toward zero.
     */
    public void setEndMinuteOfDay(int endMinuteOfDay) {
        mEndHourOfDay = endMinuteOfDay / 60;
        mEndMinuteOfHour = endMinuteOfDay % 60;
    }

    public void setEndMinuteOfHour(int endMinuteOfHour) {
        this.mEndMinuteOfHour = endMinuteOfHour;
    }

    public void setStartHourOfDay(int startHourOfDay) {
        this.mStartHourOfDay = startHourOfDay;
    }

    /**
     * Same split for the start: 450 sets hour 7 and minute 30.
     */
    public void setStartMinuteOfDay(int startMinuteOfDay) {
        mStartHourOfDay = startMinuteOfDay / 60;
        mStartMinuteOfHour = startMinuteOfDay % 60;
    }

    public void setStartMinuteOfHour(int startMinuteOfHour) {
        this.mStartMinuteOfHour = startMinuteOfHour;
    }

    /**
     * Lets the Android framework rebuild instances from a Parcel through the Parcel constructor.
     * newArray only allocates, so its elements start as null.
     */
    public static final Creator<SleepSurveyWindow> CREATOR = new Creator<SleepSurveyWindow>() {
        @Override
        public SleepSurveyWindow createFromParcel(Parcel parcel) {
            return new SleepSurveyWindow(parcel);
        }

        @Override
        public SleepSurveyWindow[] newArray(int size) {
            return new SleepSurveyWindow[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the four ints in a fixed order: start hour, start minute, end hour, end minute.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(mStartHourOfDay);
        parcel.writeInt(mStartMinuteOfHour);
        parcel.writeInt(mEndHourOfDay);
        parcel.writeInt(mEndMinuteOfHour);
    }
    
    /**
     * Must read in exactly the order writeToParcel writes. Reordering either side swaps values
     * silently, because all four are ints.
     */
    public SleepSurveyWindow(Parcel parcel) {
        mStartHourOfDay = parcel.readInt();
        mStartMinuteOfHour = parcel.readInt();
        mEndHourOfDay = parcel.readInt();
        mEndMinuteOfHour = parcel.readInt();
    }
}
