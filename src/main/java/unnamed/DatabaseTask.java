/*
 * Turns a call to the static CursorUtils.process into a CursorUtils.CursorFunction object. The
 * three collaborators are captured at construction, and apply passes them, together with its
 * argument cast to SQLiteDatabase, to that method.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public final class DatabaseTask implements CursorUtils.CursorFunction {
  public final CursorUtils operations;
  public final EntityData store;
  public final DataCache cache;

  public DatabaseTask(CursorUtils operations, EntityData store, DataCache cache) {
    this.operations = operations;
    this.store = store;
    this.cache = cache;
  }

  public static CursorUtils.CursorFunction create(
      CursorUtils operations, EntityData store, DataCache cache) {
    return new DatabaseTask(operations, store, cache);
  }

  @Override public Object apply(Object input) {
    // Any input that is not an SQLiteDatabase fails here with a ClassCastException before process
    // runs.
    return CursorUtils.process(operations, store, cache, (SQLiteDatabase) input);
  }
}
