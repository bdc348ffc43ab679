/*
 * Declares the start and stop pair that each presenter implements.
 */
package com.obladex.prometheus.presenter;

public interface Presenter {
    public void start();
    public void stop();
}
