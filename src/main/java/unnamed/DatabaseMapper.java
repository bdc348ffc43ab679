/*
 * Stateless singleton CursorFunction that casts its argument to SQLiteDatabase and returns
 * CursorUtils.handleDatabase's result; any other argument type throws ClassCastException.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public final class DatabaseMapper implements CursorUtils.CursorFunction {

    public static final DatabaseMapper INSTANCE = new DatabaseMapper();

    public static CursorUtils.CursorFunction getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object database) {
        return CursorUtils.handleDatabase((SQLiteDatabase) database);
    }
}
