/*
 * Packages a CursorUtils owner and an EntityData into a CursorFunction, so that applying it to a
 * database runs CursorUtils.queryEntity with those two stored values.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public final class DatabaseFunction implements CursorUtils.CursorFunction {
    public final EntityData config;
    public final CursorUtils owner;

    public DatabaseFunction(CursorUtils owner2, EntityData config2) {
        this.owner = owner2;
        this.config = config2;
    }

    public static CursorUtils.CursorFunction create(CursorUtils owner2, EntityData config2) {
        return new DatabaseFunction(owner2, config2);
    }

    @Override
    public Object apply(Object database) {
        // The argument must be an SQLiteDatabase; any other type fails the cast with
        // ClassCastException.
        return CursorUtils.queryEntity(this.owner, this.config, (SQLiteDatabase) database);
    }
}
