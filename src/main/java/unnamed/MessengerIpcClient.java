/*
 * Queues requests for delivery over a service Messenger and returns a Task that completes with
 * each request's result. Requests go into a SetupController, which is replaced whenever it stops
 * accepting them. Message ids come from a counter, and both the queue and the counter are guarded
 * by the instance lock. One process-wide instance is created lazily.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.concurrent.ScheduledExecutorService;

/** Client that sends messages over the service Messenger. */
public final class MessengerIpcClient
{
    private static MessengerIpcClient instance;

    public final ScheduledExecutorService scheduler;
    public final Context appContext;
    /**
     * Current request queue. enqueue may swap it for a new one, which it does under the instance
     * lock.
     */
    private SetupController requestQueue = new SetupController(this, null);
    private int nextMessageId = 1;

    public MessengerIpcClient(Context context, ScheduledExecutorService scheduler) {
        this.scheduler = scheduler;
        appContext = context.getApplicationContext();
    }

    public static synchronized MessengerIpcClient getInstance (Context context) {
        if (instance == null) {
            instance = new MessengerIpcClient(context, ExecutorFactories.getFactory().createScheduledExecutor(
                    1, new NamedThreadFactory("MessengerIpcClient"), SyncConstants.VERSION));
        }
        return instance;
    }

	public final Task<Bundle> sendMessage(final int what, final Bundle data) {
        return enqueue(new BundleResult(allocateId(), what, data));
    }

    public final synchronized <T> Task<T> enqueue(ResultCallback2<T> request) {
        if (Log.isLoggable("MessengerIpcClient", Log.DEBUG)) {
            String s = String.valueOf(request);
            // The capacity 9 is the length of "Queueing ", so the builder is sized for the final
            // message.
            Log.d("MessengerIpcClient", new StringBuilder(9 + String.valueOf(s).length())
                    .append("Queueing ")
                    .append(s)
                    .toString());
        }

        // A queue that no longer accepts requests is replaced by a fresh one
        if (!requestQueue.offer(request)) {
            requestQueue = new SetupController(this, null);
            requestQueue.offer(request);
        }

        return request.taskSource.getTask();
    }

    public final synchronized int allocateId() {
        // Ids start at 1 and grow by one per call. The method is synchronized so concurrent
        // senders never receive the same id.
        return nextMessageId++;
    }
}
