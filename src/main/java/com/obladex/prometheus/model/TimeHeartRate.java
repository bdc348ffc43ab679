/*
 * Pairs a minute label, kept as a string, with an int progress value; both are set once in the
 * constructor and read through getters.
 */
package com.obladex.prometheus.model;

public class TimeHeartRate {
    
    public String mMinute;
    public int mProgress;
    
    public TimeHeartRate(String min, int pro ){
        mMinute = min;
        mProgress = pro;
    }
    
    public String getmMinute() {
        return mMinute;
    }
    public int getmProgress() {
        return mProgress;
    }
}
