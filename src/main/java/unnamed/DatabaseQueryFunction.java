/*
 * Cursor function that holds a query string and, when applied to an SQLiteDatabase, runs it
 * through CursorUtils.runQuery. Any other argument fails the cast with ClassCastException.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public final class DatabaseQueryFunction implements CursorUtils.CursorFunction {

    public final String query;

    public DatabaseQueryFunction(String query) {
        this.query = query;
    }

    public static CursorUtils.CursorFunction create(String query) {
        return new DatabaseQueryFunction(query);
    }

    @Override
    public Object apply(Object value) {
        return CursorUtils.runQuery(query, (SQLiteDatabase)value);
    }
}
