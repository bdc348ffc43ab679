/*
 * Callback for an asynchronous fetch, returning either one typed result or a failure message.
 */
package com.obladex.prometheus.domain;

public interface GetListener<T> {
    public void onSuccess(T result);

    public void onFailed(String msg);
}
