/*
 * Defers building an EventStore: each call to get passes the SQLiteDatabase captured at creation
 * to EventStore.fromDatabase.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public final class DatabaseFactory implements EventStore.Producer {
    public final SQLiteDatabase database;

    public DatabaseFactory(SQLiteDatabase database) {
        this.database = database;
    }

    public static EventStore.Producer create(SQLiteDatabase database) {
        return new DatabaseFactory(database);
    }

    @Override
    public Object get() {
        return EventStore.fromDatabase(database);
    }
}
