/*
 * Declares filtering of an item list against input data, plus an enabled check.
 */
package unnamed;

import java.util.ArrayList;

public class ItemFilter {
    public ArrayList<Item> filter(InputData data, ArrayList<Item> items) {
        throw null;
    }

    public boolean isEnabled() {
        throw null;
    }
}
