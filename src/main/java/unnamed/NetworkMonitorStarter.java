/*
 * Runnable that starts NetworkMonitorTask for the stored context on a new thread of the same name;
 * any Throwable thrown while starting it is logged and passed to
 * WorkerRunner.reportSdkSelfException.
 */
package unnamed;

import android.content.Context;

public final class NetworkMonitorStarter implements Runnable {
    public final Context context;

    public NetworkMonitorStarter(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            new Thread(new NetworkMonitorTask(this.context, null, null), "NetworkMonitorTask").start();
        } catch (Throwable e) {
            WorkerRunner.getLogger().logException(e);
            WorkerRunner.reportSdkSelfException(this.context, e);
        }
    }
}
