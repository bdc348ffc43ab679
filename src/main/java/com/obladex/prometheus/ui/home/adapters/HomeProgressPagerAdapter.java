/*
 * Pager of circular progress pages, one per date, whose last page can also show an OTA progress
 * indicator. OTA visibility, progress and color are kept as adapter state and applied in bindView
 * when a page is bound. Each of the three OTA setters stores its value and also pushes it to the
 * available controller at the last position, if there is one. Pages other than the last are bound
 * with OTA visibility forced to false.
 */
package com.obladex.prometheus.ui.home.adapters;

import android.content.Context;

import com.obladex.prometheus.ui.home.CircleProgressViewController;

import java.util.List;

public class HomeProgressPagerAdapter extends BaseHomePagerAdapter<CircleProgressViewController> {
    private List<String> progressDates;
    private int progressType;
    private boolean mOtaProgressVisible = false;
    private int mProgress = 0;
    private int mProgressColor = 0;

    public HomeProgressPagerAdapter(Context context, List<String> dates, int type) {
        super(context);
        progressDates = dates;
        progressType = type;
    }

    @Override
    protected String getDate(int position) {
        return progressDates.get(position);
    }

    @Override
    protected CircleProgressViewController onCreateViewController() {
        return new CircleProgressViewController(mContext);
    }

    @Override
    protected void bindView(CircleProgressViewController item, int position) {
        item.setType(progressType);
        // OTA progress is only shown on the last page.
        item.setOtaValues(position, mProgress, position == progressDates.size() - 1 ? mOtaProgressVisible : false, mProgressColor);
        super.bindView(item, position);
    }

    @Override
    public int getCount() {
        return progressDates.size();
    }

    /**
     * Stores the type only; pages that are already bound keep the old type until they are rebound.
     */
    public void setProgressType(int type) {
        progressType = type;
    }

    public void setProgressDates(List<String> dates) {
        progressDates = dates;
        notifyDataSetChanged();
    }

    public void setOtaProgressVisible(boolean visible) {
        mOtaProgressVisible = visible;
        // With 5 dates, last is 4 and only the available controller reporting position 4 is
        // updated. If that page is not available, the stored value is applied when it is next
        // bound.
        int last = progressDates.size() - 1;
        for (CircleProgressViewController item : mAvailableItemsList) {
            if (item.getPosition() == last) {
                // update current item
                item.setOtaProgressVisible(mOtaProgressVisible);
                break;
            }
        }
    }

    public void setOtaProgressColor(int color) {
        mProgressColor = color;
        int last = progressDates.size() - 1;
        for (CircleProgressViewController item : mAvailableItemsList) {
            if (item.getPosition() == last) {
                // update current item
                item.setOtaProgressColor(mProgressColor);
                break;
            }
        }
    }

    /**
     * Passes the progress value straight through with no range check.
     */
    public void setOtaProgress(int progress) {
        mProgress = progress;
        int last = progressDates.size() - 1;
        for (CircleProgressViewController item : mAvailableItemsList) {
            if (item.getPosition() == last) {
                // update current item
                item.setOtaProgress(progress);
                break;
            }
        }
    }
}
