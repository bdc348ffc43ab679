/*
 * Runnable that, when DebugFlags.isReportEnabled() returns true, wraps the stored throwable in an
 * ErrorEvent with the context's session and sends it through EventSender; an error while doing so
 * is caught and only logged.
 */
package unnamed;

import android.content.Context;

public final class SdkExceptionReporter implements Runnable {
    public final Context context;
    public final Throwable throwable;

    public SdkExceptionReporter(Context context, Throwable throwable) {
        this.context = context;
        this.throwable = throwable;
    }

    @Override
    public final void run() {
        try {
            if (!DebugFlags.isReportEnabled()) {
                return;
            }
            ErrorEvent event = new ErrorEvent(this.context, WorkerRunner.getSession(this.context, false, null), 99, this.throwable, EventOptions.DEFAULT);
            new EventSender(event).send();
        } catch (Throwable e) {
            WorkerRunner.getLogger().logError("reportSdkSelfException error: " + e);
        }
    }
}
