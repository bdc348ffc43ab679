/*
 * Adapts DatabaseOps.execute into a CursorFunction by capturing a repository and a store. When
 * applied to a database, it runs execute with all three.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public final class TransactionCallback implements DatabaseOps.CursorFunction {
    public final DatabaseOps repository;
    public final DbStore source;

    public TransactionCallback(final DatabaseOps repository, final DbStore source) {
        this.repository = repository;
        this.source = source;
    }

    public static DatabaseOps.CursorFunction create(final DatabaseOps repository, final DbStore source) {
        return new TransactionCallback(repository, source);
    }

    @Override
    public Object apply(final Object o) {
        // The argument must be an SQLiteDatabase; any other type throws ClassCastException.
        return DatabaseOps.execute(this.repository, this.source, (SQLiteDatabase)o);
    }
}
