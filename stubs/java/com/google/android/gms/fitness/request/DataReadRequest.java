// Stand-in for a Google Fit read request (play-services-fitness is not served): the data types to
// aggregate, by activity segment, over a time range.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class DataReadRequest {
    private final Map<DataType, DataType> mAggregates;
    private final long mMinSegmentMillis;
    private final long mStartMillis;
    private final long mEndMillis;

    private DataReadRequest(Builder builder) {
        mAggregates = builder.mAggregates;
        mMinSegmentMillis = builder.mMinSegmentMillis;
        mStartMillis = builder.mStartMillis;
        mEndMillis = builder.mEndMillis;
    }

    /** Each data type to aggregate, with the type of its aggregate. */
    public Map<DataType, DataType> getAggregates() {
        return mAggregates;
    }

    /** The shortest activity segment that gets a bucket of its own. */
    public long getMinSegmentDuration(TimeUnit timeUnit) {
        return timeUnit.convert(mMinSegmentMillis, TimeUnit.MILLISECONDS);
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(mStartMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(mEndMillis, TimeUnit.MILLISECONDS);
    }

    public static final class Builder {
        private final Map<DataType, DataType> mAggregates = new LinkedHashMap<>();
        private long mMinSegmentMillis;
        private long mStartMillis;
        private long mEndMillis;

        public Builder aggregate(DataType inputType, DataType outputType) {
            mAggregates.put(inputType, outputType);
            return this;
        }

        public Builder bucketByActivitySegment(int minDuration, TimeUnit timeUnit) {
            mMinSegmentMillis = timeUnit.toMillis(minDuration);
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit timeUnit) {
            mStartMillis = timeUnit.toMillis(start);
            mEndMillis = timeUnit.toMillis(end);
            return this;
        }

        public DataReadRequest build() {
            return new DataReadRequest(this);
        }
    }
}
