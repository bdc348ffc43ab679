package unnamed;

import java.util.concurrent.Executor;

public final class CompletionDispatcher<TResult> implements CompletionHandler<TResult> {
    public final Object lock = new Object();
    public final Executor executor;
    public ResultListener2<? super TResult> listener;

    public CompletionDispatcher(Executor executor, ResultListener2<? super TResult> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    public static ResultListener2 getListener(CompletionDispatcher dispatcher) {
        return dispatcher.listener;
    }

    @Override
    public final void onComplete(Task<TResult> task) {
        // Tasks for which e() is false are ignored.
        if(task.e()) {
            // listener is read under lock, so a change made under the same lock is seen. A null
            // listener skips dispatch.
            synchronized (this.lock) {
                if (this.listener == null) {
                    return;
                }
            }
            // Runs outside the lock on the supplied executor.
            this.executor.execute(new CompleteRunnable(this, task));
        }
    }

    public static Object getLock(CompletionDispatcher dispatcher) {
        return dispatcher.lock;
    }
}
