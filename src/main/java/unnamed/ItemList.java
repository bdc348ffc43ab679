/*
 * Abstract wrapper around a list of LogEventRecord; ofItems builds the ItemListImpl form.
 */
package unnamed;

import java.util.List;

public abstract class ItemList {

    public static ItemList ofItems(List<LogEventRecord> items) {
        return new ItemListImpl(items);
    }

    public abstract List<LogEventRecord> getItems();
}
