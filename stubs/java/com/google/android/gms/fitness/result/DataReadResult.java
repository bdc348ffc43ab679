// Stand-in for the result of a Google Fit read (play-services-fitness is not served).
package com.google.android.gms.fitness.result;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.Bucket;

import java.util.List;

public final class DataReadResult implements Result {
    private final Status mStatus;
    private final List<Bucket> mBuckets;

    public DataReadResult(Status status, List<Bucket> buckets) {
        mStatus = status;
        mBuckets = buckets;
    }

    @Override
    public Status getStatus() {
        return mStatus;
    }

    public List<Bucket> getBuckets() {
        return mBuckets;
    }
}
