/*
 * Volley request queue that adds a membership check. Each constructor reaches the parent's private
 * mCurrentRequests set by reflection and keeps that reference. isInQueue tests the set under the
 * set's own lock, the same lock Volley takes when it adds and finishes requests. The set is live,
 * so a request counts as queued from add until Volley finishes it.
 */
package com.obladex.prometheus.api.core;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.ResponseDelivery;

import java.lang.reflect.Field;
import java.util.Set;

public class RequestQueue extends com.android.volley.RequestQueue {
    private final Set<Request<?>> mSuperCurrentRequests;
    public RequestQueue(Cache cache, Network network, int threadPoolSize,
                        ResponseDelivery delivery) {
        super(cache, network, threadPoolSize, delivery);
        // Runs after super, so the parent's set already exists when it is read.
        mSuperCurrentRequests = getSuperCurrentRequests();
    }

    public RequestQueue(Cache cache, Network network, int threadPoolSize) {
        super(cache, network, threadPoolSize);
        mSuperCurrentRequests = getSuperCurrentRequests();
    }

    public RequestQueue(Cache cache, Network network) {
        super(cache, network);
        mSuperCurrentRequests = getSuperCurrentRequests();
    }

    public <T> boolean isInQueue(Request<T> request) {
        synchronized (mSuperCurrentRequests) {
            return mSuperCurrentRequests.contains(request);
        }
    }

    @SuppressWarnings("unchecked")
    private Set<Request<?>> getSuperCurrentRequests() {
        Set<Request<?>> superCurrentRequests = null;
        try {

            Field mCurrentRequestsField = com.android.volley.RequestQueue.class
                    .getDeclaredField("mCurrentRequests");
            mCurrentRequestsField.setAccessible(true);
            superCurrentRequests = (Set<Request<?>>) mCurrentRequestsField.get(this);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return superCurrentRequests;
    }
}
