/*
 * A single shared callback whose onCreate builds the database tables through
 * DatabaseSchema.createTables, and getInstance returns that shared object.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

/** Schema callback that creates the database tables. */
public final class SchemaCreateCallback implements DatabaseSchema.SchemaCallback {

  public static final SchemaCreateCallback INSTANCE = new SchemaCreateCallback();

  public static DatabaseSchema.SchemaCallback getInstance() {
    return INSTANCE;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    DatabaseSchema.createTables(db);
  }
}
