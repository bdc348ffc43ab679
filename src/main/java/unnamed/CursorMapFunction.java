/*
 * Adapts a map to CursorUtils.CursorFunction: apply casts its argument to Cursor, so other types
 * throw ClassCastException, and returns CursorUtils.processCursor for the stored map.
 */
package unnamed;

import android.database.Cursor;

import java.util.Map;

public final class CursorMapFunction implements CursorUtils.CursorFunction {
	public final Map cursorMap;

	public CursorMapFunction(Map cursorMap) {
		this.cursorMap = cursorMap;
	}

	public static CursorUtils.CursorFunction create(Map cursorMap) {
		return new CursorMapFunction(cursorMap);
	}

	@Override public Object apply(Object o) {
		Cursor cursor = (Cursor) o;
		return CursorUtils.processCursor(cursorMap, cursor);
	}
}
