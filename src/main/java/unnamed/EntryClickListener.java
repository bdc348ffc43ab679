package unnamed;

import android.graphics.Rect;

/**
 * Told which entry of which set of the line chart was tapped, and the area of its point in the
 * chart view.
 */
public interface EntryClickListener {
    void onClick(int setIndex, int entryIndex, Rect rect);
}
