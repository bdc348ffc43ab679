// Stand-in for a Google Fit recording subscription (play-services-fitness is not served).
package com.google.android.gms.fitness.data;

public final class Subscription {
    private final DataType mDataType;

    public Subscription(DataType dataType) {
        mDataType = dataType;
    }

    public DataType getDataType() {
        return mDataType;
    }
}
