/*
 * Binds an id and an EntityData so that a later call with a database runs TimelineDbModel.query on
 * them.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public final class DbLoader implements TimelineDbModel.CursorFunction {
    public final long id;
    public final EntityData entity;

    public DbLoader(long id, EntityData entity) {
        this.id = id;
        this.entity = entity;
    }

    public static TimelineDbModel.CursorFunction create(long id, EntityData entity) {
        return new DbLoader(id, entity);
    }

    @Override
    public Object apply(Object input) {
        // The input must be an SQLiteDatabase; anything else fails the cast with
        // ClassCastException.
        return TimelineDbModel.query(id, entity, (SQLiteDatabase) input);
    }
}
