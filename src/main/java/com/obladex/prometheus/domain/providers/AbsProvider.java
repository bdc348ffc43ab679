package com.obladex.prometheus.domain.providers;

/**
 * The abstract class of the data providers.
 */

public abstract class AbsProvider {
    /**
     * Clean up data. The subclass must override this method.
     */
    public abstract void cleanUp();
}
