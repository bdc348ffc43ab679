/*
 * Holds a context and two Clock2 stores, and builds one Settings2 for each name by passing all
 * three along with that name to Settings2.create.
 */
package unnamed;

import android.content.Context;

public class StorageFactory {
    public final Context context;
    public final Clock2 store;
    public final Clock2 backupStore;

    public StorageFactory(Context context, Clock2 clock2, Clock2 clock22) {
        this.context = context;
        this.store = clock2;
        this.backupStore = clock22;
    }

    public Settings2 create(String str) {
        return Settings2.create(this.context, this.store, this.backupStore, str);
    }
}
