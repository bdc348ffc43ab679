/*
 * Timer task for the sync controller. When it fires it cancels the controller's handler work,
 * cancels itself so the timer will not run it again, and then calls the controller's onTimeout.
 */
package unnamed;

import java.util.TimerTask;

public class SyncTimeoutTask extends TimerTask {

    public final SyncTaskController mSyncTaskController;

    public SyncTimeoutTask(SyncTaskController syncTaskController) {
        super();
        mSyncTaskController = syncTaskController;
    }

    @Override
    public void run() {
        if (DebugFlags.isEnabled()) {
            DebugLogger.getInstance().log("TimerTask run");
        }
        WorkerRunner.cancel(mSyncTaskController.mHandler);
        cancel();
        mSyncTaskController.onTimeout();
    }

}
