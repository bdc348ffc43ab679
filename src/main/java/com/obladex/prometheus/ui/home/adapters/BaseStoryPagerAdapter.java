/*
 * Extends the home pager with a currently selected story page and a StoryScrollManager that
 * subclasses hand to their controllers. select records the selected date and notifies the matching
 * available controller. Because controllers can become available after selection,
 * onViewControllerAvailable also adopts any controller whose date equals the recorded date. The
 * current controller then answers vertical-scroll queries.
 */
package com.obladex.prometheus.ui.home.adapters;

import android.content.Context;

import com.obladex.prometheus.common.userevent.UserEventManager;
import com.obladex.prometheus.ui.home.BaseStoryViewController;
import com.obladex.prometheus.ui.home.StoryScrollManager;

import java.util.List;

public abstract class BaseStoryPagerAdapter<C extends BaseStoryViewController> extends
        BaseHomePagerAdapter<C> {

    private static final String TAG = BaseStoryPagerAdapter.class.getSimpleName();

    /**
     * Created once per adapter and exposed to subclasses so the controllers they build share one
     * instance.
     */
    protected StoryScrollManager mStoryScrollManager;

    private C mCurrentStoryViewController;
    private String mCurrentDate;

    protected List<String> dates;


    public BaseStoryPagerAdapter(Context context, List<String> dates) {
        super(context);
        this.dates = dates;
        mStoryScrollManager = new StoryScrollManager();
    }

    @Override
    public String getDate(int position) {
        return dates.get(position);
    }

    public StoryScrollManager getStoryScrollManager() {
        return mStoryScrollManager;
    }

    @Override
    protected void onViewControllerAvailable(C item, int position) {
        super.onViewControllerAvailable(item, position);
        // Matching by date rather than position lets a page that is rebuilt after select() still
        // become the current controller.
        if (item.getDate().equals(mCurrentDate)) {
            mCurrentStoryViewController = item;
        }
    }

    /**
     * An out-of-range position is reported through UserEventManager and leaves the current date
     * and controller unchanged. With a valid position but no available controller for that date,
     * the date is still stored, so the page is adopted when it appears.
     */
    public void select(int newPosition) {
        if (newPosition < getCount()) {
            String newDate = getDate(newPosition);
            for (C item : mAvailableItemsList) {
                if (item.getDate().equals(newDate)) {
                    item.onSelected();
                    mCurrentStoryViewController = item;
                    break;
                }
            }
            this.mCurrentDate = newDate;
        } else {
            String error = "select() position is " + newPosition + ", but count is " + getCount();
            UserEventManager.sharedInstance().trackIssue(TAG, error);
        }
    }

    public C getCurrentStoryViewController() {
        return mCurrentStoryViewController;
    }

    @Override
    public int getCount() {
        return dates.size();
    }

    /**
     * Replacing the list leaves the current date and controller as they are; the stored date is
     * still matched against pages as they become available.
     */
    public void setStartDates(List<String> dates){
        this.dates = dates;
        notifyDataSetChanged();
    }

    /**
     * Returns false when no page has been selected or adopted yet.
     */
    public boolean canCurrentPageScrollVertically(int direction) {
        if (mCurrentStoryViewController != null) {
            return mCurrentStoryViewController.canScrollVertically(direction);
        }
        return false;
    }

}
