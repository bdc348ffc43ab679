package com.obladex.prometheus.common.userevent;

/**
 * Interface for add event listener.
 */
public interface EventListener {

    /**
     * Show and dismiss both receive an int duration from the caller.
     */
    void onDismiss(int duration);

    void onShow(int duration);
}
