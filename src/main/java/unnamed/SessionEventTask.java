/*
 * Session job that keeps an event bus and a session. When submit is called, it queues itself on
 * the FoodSyncManager instance obtained at construction. Running it delegates to execute.
 */
package unnamed;

import com.obladex.prometheus.model.BaseSession;
import com.squareup.otto.Bus;

public abstract class SessionEventTask implements SessionJob {
    public final Bus bus;
    public final FoodSyncManager foodSyncManager;
    public BaseSession session;

    public SessionEventTask(Bus bus, BaseSession session) {
        this.bus = bus;
        this.foodSyncManager = FoodSyncManager.getInstance();
        this.session = session;
    }

    @Override
    public void submit() {
        this.foodSyncManager.submit(this);
    }

    @Override
    public void run() {
        this.execute();
    }
}
