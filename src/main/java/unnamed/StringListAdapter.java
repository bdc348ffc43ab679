/*
 * Adapts a list of strings to an item card adapter. The item count and each position's title come
 * from the list, and every item is a new SleepGraphFragment.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public class StringListAdapter extends ItemCardAdapter<SleepGraphFragment> {

    public List<String> items;

    public StringListAdapter(Context context, List<String> items) {
        super(context);
        this.items = items;
    }

    @Override
    public SleepGraphFragment createItem() {
        return new SleepGraphFragment(context);
    }

    @Override
    public String getTitle(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<String> items) {
        // Stores the new list by reference, then calls the inherited reset so the adapter reflects
        // it.
        this.items = items;
        reset();
    }
}
