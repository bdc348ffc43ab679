/*
 * Pager adapter of DateItemView items built from a list of date strings. The stored width and
 * height are pushed onto each view when it is created and again on every bind, so a size set later
 * reaches existing views at their next bind. selectItemsInRange marks the views whose date falls
 * in an inclusive range.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public class ItemListAdapter2 extends BaseStoryPagerAdapter<DateItemView> {

    public int itemWidth;
    public int itemHeight = 0;

    public ItemListAdapter2(Context context, List<String> dateList) {
        super(context, dateList);
    }

    public void selectItemsInRange(String start, String end) {
        int startInt = DateUtil.parseDigits(start);
        int endInt = DateUtil.parseDigits(end);
        for (DateItemView monthItem : items) {
            int dateInt = DateUtil.parseDigits(monthItem.getDate());
            // Both bounds are inclusive, and views outside the range are left as they are rather
            // than cleared.
            if (dateInt >= startInt && dateInt <= endInt) {
                monthItem.markSelected();
            }
        }
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    @Override
    public void bindItem(DateItemView itemView, int position) {
        itemView.setItemWidth(itemWidth);
        itemView.setItemHeight(itemHeight);
        // The size is set before the superclass binds, so binding sees the current dimensions.
        super.bindItem(itemView, position);
    }

    @Override
    public DateItemView createItem() {
        DateItemView itemView = new DateItemView(context, cache);
        itemView.setItemWidth(itemWidth);
        itemView.setItemHeight(itemHeight);
        return itemView;
    }
}
