// Stand-in for the result of listing Google Fit recording subscriptions (play-services-fitness is
// not served).
package com.google.android.gms.fitness.result;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.Subscription;

import java.util.List;

public final class ListSubscriptionsResult implements Result {
    private final Status mStatus;
    private final List<Subscription> mSubscriptions;

    public ListSubscriptionsResult(Status status, List<Subscription> subscriptions) {
        mStatus = status;
        mSubscriptions = subscriptions;
    }

    @Override
    public Status getStatus() {
        return mStatus;
    }

    public List<Subscription> getSubscriptions() {
        return mSubscriptions;
    }
}
