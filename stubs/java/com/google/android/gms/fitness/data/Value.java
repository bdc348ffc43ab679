// Stand-in for the value of a Google Fit data field (play-services-fitness is not served).
package com.google.android.gms.fitness.data;

public final class Value {
    private Object mValue;

    public void setInt(int value) {
        mValue = value;
    }

    public void setFloat(float value) {
        mValue = value;
    }

    /** An activity is kept by its name (see FitnessActivities). */
    public void setActivity(String activity) {
        mValue = activity;
    }

    public int asInt() {
        return ((Number) mValue).intValue();
    }

    public float asFloat() {
        return ((Number) mValue).floatValue();
    }

    public String asActivity() {
        return (String) mValue;
    }

    @Override
    public String toString() {
        return String.valueOf(mValue);
    }
}
