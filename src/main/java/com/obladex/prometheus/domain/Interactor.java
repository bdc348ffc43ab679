package com.obladex.prometheus.domain;

/**
 * Extends Runnable so any interactor can be handed straight to an executor.
 */
public interface Interactor extends Runnable {
    /**
     * Every interactor's implementation will run on it's logic here.
     */
    public abstract void run();
}
