/*
 * Card adapter that lists strings. On each bind, before the base class binds the holder, it passes
 * the holder the header position, color resource and checked position. The checked position starts
 * at 0, and setItems replaces the list and then calls reset.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public class ListPickerAdapter extends ItemCardAdapter<PickerItemHolder> {
    public List<String> items;
    public int headerPosition;
    public int checkedPosition;
    public int colorRes;

    public ListPickerAdapter(Context context, List<String> itemList, int listItemColorRes) {
        super(context);
        items = itemList;
        headerPosition = 0;
        colorRes = listItemColorRes;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PickerItemHolder createHolder() {
        return new PickerItemHolder(context);
    }

    @Override
    public String getTitle(int position) {
        return items.get(position);
    }

    @Override
    public void bindHolder(PickerItemHolder holder, int position) {
        // These values are pushed on every bind because holders are reused, so a new checked or
        // header position shows up when rows are next bound.
        holder.setHeaderPosition(headerPosition);
        holder.setColorRes(colorRes);
        holder.setCheckedPosition(checkedPosition);
        super.bindHolder(holder, position);
    }

    public void setItems(List<String> items) {
        this.items = items;
        reset();
    }

    /**
     * Only stores the value and, unlike setItems, does not call reset; rows pick it up on their
     * next bind.
     */
    public void setCheckedPosition(int pos) {
        checkedPosition = pos;
    }

    public void setHeaderPosition(int pos) {
        headerPosition = pos;
    }
}
