/*
 * Shares one SchemaCallback whose apply runs DatabaseSchema.runMigration on the database it is
 * given.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public final class DatabaseCallback implements DatabaseSchema.SchemaCallback {
    public static final DatabaseCallback INSTANCE = new DatabaseCallback();

    public static DatabaseSchema.SchemaCallback getInstance() {
        return INSTANCE;
    }

    @Override
    public void apply(SQLiteDatabase sQLiteDatabase) {
        DatabaseSchema.runMigration(sQLiteDatabase);
    }
}
