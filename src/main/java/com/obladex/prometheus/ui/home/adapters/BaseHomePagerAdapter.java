/*
 * Base for the home screen pagers: subclasses supply a date per position and a controller factory,
 * and this class ties each controller to its date. When the base pager reports a controller
 * available, it is given its date and bound; when it is recycled, it is unbound. The
 * notifyDataSetChanged overloads rebind controllers already in mAvailableItemsList by exact date,
 * by date range, or all of them, without changing the page count.
 */
package com.obladex.prometheus.ui.home.adapters;

import android.content.Context;

import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.view.RecycledPagerAdapter;
import com.obladex.prometheus.ui.home.BaseHomeViewController;

public abstract class BaseHomePagerAdapter<C extends BaseHomeViewController> extends
        RecycledPagerAdapter<C> {

    public BaseHomePagerAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onViewControllerAvailable(C item, int position) {
        super.onViewControllerAvailable(item, position);
        bindView(item, position);
    }

    /**
     * The date is set before bindView so the controller binds against its page's date. Subclasses
     * that override this push their own settings first and then call super.
     */
    protected void bindView(C item, int position) {
        item.setDate(getDate(position));
        item.bindView();
    }

    @Override
    protected void onViewControllerRecycled(C item, int position) {
        super.onViewControllerRecycled(item, position);
        item.unbindView();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    protected abstract String getDate(int position);

    // rebind old items
    public void notifyDataSetChanged(String date) {
        // Only controllers whose date string equals the given one exactly are rebound.
        for (C item : mAvailableItemsList) {
            if (item.getDate().equals(date)) {
                item.bindView();
            }
        }
    }

    /**
     * Dates are compared as DateUtil integer keys and both ends are inclusive, so a controller
     * whose key equals startDate's or endDate's is rebound too.
     */
    public void notifyDataSetChanged(String startDate, String endDate) {
        int startIntDate = DateUtil.getIntKeyOfDate(startDate);
        int endIntDate = DateUtil.getIntKeyOfDate(endDate);
        for (C item : mAvailableItemsList) {
            int itemIntDate = DateUtil.getIntKeyOfDate(item.getDate());
            if ((itemIntDate >= startIntDate) && (itemIntDate <= endIntDate)) {
                item.bindView();
            }
        }
    }

    public void notifyDataSetChangedToAvailablePage() {
        for (C item : mAvailableItemsList) {
            item.bindView();
        }
    }
}
