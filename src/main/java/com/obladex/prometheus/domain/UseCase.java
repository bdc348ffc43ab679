package com.obladex.prometheus.domain;

/**
 * In the delete use cases here, execute hands this object to a JobExecutor, which later calls run.
 */
public interface UseCase extends Interactor {


    /**
     * This method will execute this use case.
     */
    public abstract void execute();
}
