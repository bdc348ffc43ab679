/*
 * Packages a handler, a list and a listener so that handler.dispatch(list, listener) runs later,
 * on whichever thread executes this Runnable.
 */
package unnamed;

import java.util.List;

public class DispatchRunnable implements Runnable {
    public final TaskHandler handler;
    public final List items;
    public final Listener listener;

    public DispatchRunnable(TaskHandler taskHandler, List list, Listener listener) {
        this.handler = taskHandler;
        this.items = list;
        this.listener = listener;
    }

    @Override
    public void run() {
        this.handler.dispatch(this.items, this.listener);
    }
}
