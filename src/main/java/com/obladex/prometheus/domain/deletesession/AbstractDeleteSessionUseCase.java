/*
 * Base class for deleting a session. execute hands the use case to the default job executor, whose
 * run calls the subclass's deleteFromRemote. deleteFromLocal removes the stored session through
 * the query manager.
 */
package com.obladex.prometheus.domain.deletesession;

import com.obladex.prometheus.common.utils.QueryManager;
import com.obladex.prometheus.domain.JobExecutor;
import com.obladex.prometheus.model.BaseSession;
import com.squareup.otto.Bus;

public abstract class AbstractDeleteSessionUseCase implements DeleteSessionUseCase {
    protected BaseSession mOriginalSession;

    protected final Bus mUiBus;
    private final JobExecutor mThreadExecutor;

    public AbstractDeleteSessionUseCase(Bus uiBus, BaseSession originalSession) {
        mUiBus = uiBus;
        mThreadExecutor = JobExecutor.getDefault();
        mOriginalSession = originalSession;
    }

    @Override
    public void deleteFromLocal() {
        QueryManager.getInstance().delete(mOriginalSession);
    }

    @Override
    public void execute() {
        mThreadExecutor.execute(this);
    }

    @Override
    public void run() {
        // Only the remote delete runs on the executor. deleteFromLocal runs only when a caller
        // invokes it.
        deleteFromRemote();
    }
}
