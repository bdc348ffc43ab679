// Stand-in for a bucket of a Google Fit read (play-services-fitness is not served): the aggregated
// data sets of one activity segment.
package com.google.android.gms.fitness.data;

import java.util.List;
import java.util.concurrent.TimeUnit;

public final class Bucket {
    public static final int TYPE_ACTIVITY_SEGMENT = 4;

    private final String mActivity;
    private final long mStartMillis;
    private final long mEndMillis;
    private final int mBucketType;
    private final List<DataSet> mDataSets;

    public Bucket(String activity, long startMillis, long endMillis, int bucketType, List<DataSet> dataSets) {
        mActivity = activity;
        mStartMillis = startMillis;
        mEndMillis = endMillis;
        mBucketType = bucketType;
        mDataSets = dataSets;
    }

    public String getActivity() {
        return mActivity;
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(mStartMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(mEndMillis, TimeUnit.MILLISECONDS);
    }

    public int getBucketType() {
        return mBucketType;
    }

    public List<DataSet> getDataSets() {
        return mDataSets;
    }
}
