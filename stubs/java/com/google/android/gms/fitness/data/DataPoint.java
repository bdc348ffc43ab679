// Stand-in for a Google Fit data point (play-services-fitness is not served): the values of its
// data type's fields over a time interval.
package com.google.android.gms.fitness.data;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class DataPoint {
    private final DataSource mDataSource;
    private final Map<Field, Value> mValues = new HashMap<>();
    private long mStartNanos;
    private long mEndNanos;

    DataPoint(DataSource dataSource) {
        mDataSource = dataSource;
    }

    public DataType getDataType() {
        return mDataSource.getDataType();
    }

    public DataPoint setTimeInterval(long startTime, long endTime, TimeUnit timeUnit) {
        mStartNanos = timeUnit.toNanos(startTime);
        mEndNanos = timeUnit.toNanos(endTime);
        return this;
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(mStartNanos, TimeUnit.NANOSECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(mEndNanos, TimeUnit.NANOSECONDS);
    }

    public Value getValue(Field field) {
        Value value = mValues.get(field);
        if (value == null) {
            value = new Value();
            mValues.put(field, value);
        }
        return value;
    }
}
