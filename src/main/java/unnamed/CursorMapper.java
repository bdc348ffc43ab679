/*
 * Adapter that puts CursorUtils.fromCursor behind the CursorFunction interface, through one shared
 * instance that holds no state.
 */
package unnamed;

import android.database.Cursor;

public final class CursorMapper implements CursorUtils.CursorFunction {
  public static final CursorMapper instance = new CursorMapper();

  public static CursorUtils.CursorFunction getInstance() {
    return instance;
  }

  @Override
  public Object apply(Object argument) {
    return CursorUtils.fromCursor((Cursor) argument);
  }
}
