package com.obladex.prometheus.api.core;

/**
 * @Filepath com.obladex.prometheus.api.core.RequestQueueListener.java
 */
public interface RequestQueueListener {
    /**
     * Called when requests queue is empty.
     */
    public void requestEmpty();

    /**
     * Called when one of requests in queue is success.
     *
     * @param result The result of success request.
     */
    public void requestSuccess(String result, boolean isDiffNetworkThread);

    /**
     * Called when one of requests in queue is failure.
     *
     * @param error The error of failure request.
     */
    public void requestFailure(String error);
}
