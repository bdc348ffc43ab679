/*
 * Wraps Cursor.moveToNext() as a stateless CursorFunction shared through one instance; apply
 * returns the boxed boolean, which is false once the cursor moves past its last row.
 */
package unnamed;

import android.database.Cursor;

/** {@code CursorFunction} for {@code Cursor#moveToNext()}. */
public final class MoveToNextFunction implements CursorQueries.CursorFunction {

    public static final MoveToNextFunction INSTANCE = new MoveToNextFunction();

    /**
     * Returns the shared instance.
     */
    public static CursorQueries.CursorFunction getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object input) {
        return ((Cursor) input).moveToNext();
    }
}
