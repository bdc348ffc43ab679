/*
 * Binds a store, an item list and a count. flush passes the items to the store's release, while
 * commit passes them to update with 1 and adds count to the store's public total.
 */
package unnamed;

import java.util.List;

public class BatchFlushTask implements BatchAction {
    public final BatchStore target;
    public final List items;
    public final int count;

    public BatchFlushTask(BatchStore target, List items, int count) {
        this.target = target;
        this.items = items;
        this.count = count;
    }

    @Override
    public void flush() {
        this.target.release(this.items);
    }

    @Override
    public void commit() {
        this.target.update(this.items, 1);
        this.target.total = this.target.total + this.count;
    }
}
