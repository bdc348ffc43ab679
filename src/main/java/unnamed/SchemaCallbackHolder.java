/*
 * Stateless singleton DatabaseSchema.SchemaCallback whose onCreate hands the given SQLiteDatabase
 * to DatabaseSchema.createTables; getInstance returns the shared instance.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public final class SchemaCallbackHolder implements DatabaseSchema.SchemaCallback {
  public static final SchemaCallbackHolder INSTANCE = new SchemaCallbackHolder();

  @Override
  public void onCreate(SQLiteDatabase db) {
    DatabaseSchema.createTables(db);
  }

  public static DatabaseSchema.SchemaCallback getInstance() {
    return INSTANCE;
  }
}
