package unnamed;

import android.graphics.Color;

import java.util.ArrayList;

/**
 * A set of labelled values that the line chart draws, in the order they were added.
 */
public abstract class ChartSet {

    public final ArrayList<ChartLabel> entries = new ArrayList<>();
    public int color = Color.BLACK;

    public void add(ChartLabel entry) {
        entries.add(entry);
    }

    public ArrayList<ChartLabel> getEntries() {
        return entries;
    }

    public int size() {
        return entries.size();
    }

    public int getColor() {
        return color;
    }
}
