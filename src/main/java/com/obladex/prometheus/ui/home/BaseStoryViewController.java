/*
 * Base for story lists whose RecyclerView scrolls in step with other registered scrollables
 * through a shared StoryScrollManager. The top of each list is a transparent header sHeaderHeight
 * tall, and a list's scroll is measured only within that header, from 0 to sHeaderHeight. Each
 * list scroll hands the ScrollableProxy to the manager so the others follow. The footer is then
 * grown or shrunk so a short list can still scroll the whole header away. bindView resets the
 * footer, runs the subclass's doBindView, then registers the click header, aligns to the manager's
 * scroll, registers the proxy and attaches the scroll listener; unbindView runs doUnbindView and
 * then undoes these in reverse.
 */
package com.obladex.prometheus.ui.home;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.TransparentClickView;
import com.obladex.prometheus.ui.HomeScreenDimensionUtils;

public abstract class BaseStoryViewController extends BaseHomeViewController {
    /**
     * Shared by all instances and computed by the first constructor as the background-layer height
     * minus the top-bar height; for example, 300 px minus 80 px gives 220 px.
     */
    private static int sHeaderHeight;
    private static final int FOOTER_MIN_HEIGHT = 1;
    protected RecyclerView listView;
    protected TextView loadingTv;
    protected View mFooterView;
    protected TransparentClickView mTransparentClickHeader;
    private StoryScrollManager mStoryScrollManager;
    private ScrollableProxy mScrollableProxy = new ScrollableProxy();

    public BaseStoryViewController(Context context, StoryScrollManager storyScrollManager) {
        super(context);
        mStoryScrollManager = storyScrollManager;
        // A value of 0 marks the height as not yet computed.
        if (sHeaderHeight == 0) {
            int backgroundHeight = context.getResources().getDimensionPixelSize(R.dimen.home_story_background_layer_bg_height);
            sHeaderHeight = backgroundHeight - HomeScreenDimensionUtils.getTopBarHeight(context);
        }
    }

    public int getScroll() {
        return mScrollableProxy.getScrollY();
    }

    public void notifyListScrolled() {
        mStoryScrollManager.scrollAllScrollableTogether(mScrollableProxy);
        adjustFooterHeightIfNeeded();
    }

    /**
     * Handles three cases. When every row is on screen, the footer grows by the header still
     * showing minus the overhang below the list, so the header can scroll fully away. When neither
     * end row is visible, an enlarged footer drops back to the minimum. When the header row is off
     * screen and the last row is visible, the footer shrinks by how far the overhang exceeds the
     * hidden part of the top child.
     */
    private void adjustFooterHeightIfNeeded() {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) listView.getLayoutManager();
        int firstVisiblePos = linearLayoutManager.findFirstVisibleItemPosition();
        int lastVisiblePos = linearLayoutManager.findLastVisibleItemPosition();
        boolean adjustedHeightOrNot = false;
        // Example: the header is 220 and the first child's top is -20, so 200 px of header still
        // shows. If the last child ends 50 px below the list, the delta is 150 and the footer
        // grows by 150.
        if (firstVisiblePos == 0 && lastVisiblePos == getStoryCount() - 1) {
            View firstView = listView.getChildAt(0);
            View lastView = listView.getChildAt(listView.getChildCount() - 1);

            int firstViewVisableHeight = sHeaderHeight + firstView.getTop();
            int lastViewInvisableHeight = lastView.getBottom() - listView.getHeight();
            int heightDelta = firstViewVisableHeight - lastViewInvisableHeight;
            if (heightDelta > 0) {
                adjustFooterHeight(mFooterView.getHeight() + heightDelta);
                adjustedHeightOrNot = true;
            }
        } else if (firstVisiblePos > 0 && lastVisiblePos < getStoryCount() - 1
                && mFooterView.getLayoutParams().height > FOOTER_MIN_HEIGHT) {
            adjustFooterHeight(FOOTER_MIN_HEIGHT);
            adjustedHeightOrNot = true;
        } else if (firstVisiblePos == 1 && lastVisiblePos == getStoryCount() - 1) {
            View firstView = listView.getChildAt(0);
            View lastView = listView.getChildAt(listView.getChildCount() - 1);

            int firstViewInvisableHeight = -firstView.getTop();
            int lastViewInvisableHeight = lastView.getBottom() - listView.getHeight();
            int heightDelta = lastViewInvisableHeight - firstViewInvisableHeight;
            if (heightDelta > 0) {
                adjustFooterHeight(mFooterView.getHeight() - heightDelta);
                adjustedHeightOrNot = true;
            }
        }
        // Changing the footer can move the rows, so the list is snapped back to the manager's
        // shared offset.
        if (adjustedHeightOrNot) {
            mScrollableProxy.scrollYInner(mStoryScrollManager.getScrollY());
        }
    }

    public int getStoryCount() {
        // With no adapter the count is 0, so getStoryCount() - 1 is -1 in the checks above.
        return listView.getAdapter() == null ? 0 : listView.getAdapter().getItemCount();
    }

    /**
     * Only onScrolled does any work: each list movement syncs the other scrollables and rechecks
     * the footer.
     */
    private RecyclerView.OnScrollListener mOnListScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            notifyListScrolled();
        }
    };


    protected void adjustFooterHeight(int newHeight) {
        ViewGroup.LayoutParams lp = mFooterView.getLayoutParams();
        // Layout params are set only when the height actually changes, which avoids a needless
        // re-layout.
        if (lp.height != newHeight) {
            lp.height = newHeight;
            mFooterView.setLayoutParams(lp);
        }
    }

    public void scrollToFirstRealItem() {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) listView.getLayoutManager();
        // Offsetting item 0 by the full header height leaves the header just above the top edge,
        // so the first story row sits at the top.
        linearLayoutManager.scrollToPositionWithOffset(0, -sHeaderHeight);
    }

    /**
     * Connects the manager to this list by turning header offsets into list scroll positions and
     * back.
     */
    class ScrollableProxy implements Scrollable {
        /**
         * Always scrolls, clamped to the header height. The footer check is posted so that it runs
         * after the new scroll position has been laid out.
         */
        void scrollYInner(int y) {
            y = Math.min(y, sHeaderHeight);
            ((LinearLayoutManager) listView.getLayoutManager()).scrollToPositionWithOffset(0, -y);
            listView.post(new Runnable() {
                @Override
                public void run() {
                    adjustFooterHeightIfNeeded();
                }
            });
        }

        @Override
        public void scrollY(int y) {
            y = Math.min(y, sHeaderHeight);
            // A clamped request at the full header height does nothing when the list is already
            // there. For example, with a 220 header, a request for 500 becomes 220 and is skipped
            // if getScrollY is already 220.
            if (y != sHeaderHeight || getScrollY() != y) {
                ((LinearLayoutManager) listView.getLayoutManager()).scrollToPositionWithOffset(0, -y);
                adjustFooterHeightIfNeeded();
            }
        }

        @Override
        public int getScrollY() {
            // If the header row is visible, its hidden top part is the offset. If no position is
            // visible, the offset is 0. If the header row is off screen, the offset is the full
            // header height.
            int firstVisiblePos = ((LinearLayoutManager) listView.getLayoutManager()).findFirstVisibleItemPosition();
            int scrolledY = 0;
            if (firstVisiblePos == 0) {
                scrolledY = -listView.getChildAt(0).getTop();
                scrolledY = Math.min(scrolledY, sHeaderHeight);
            } else if (firstVisiblePos < 0) {
                scrolledY = 0;
            } else {
                scrolledY = sHeaderHeight;
            }
            return scrolledY;
        }
    }


    @Override
    protected View onCreateView(ViewGroup container) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View rootView = inflater.inflate(R.layout.fragment_story, container, false);

        loadingTv = (TextView) rootView.findViewById(R.id.loading_tv);
        listView = (RecyclerView) rootView.findViewById(R.id.story_list_view);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));

        mTransparentClickHeader = new TransparentClickView(getContext());
        // The header is exactly sHeaderHeight tall, which is the range every scroll offset here is
        // clamped to.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, sHeaderHeight);
        mTransparentClickHeader.setLayoutParams(lp);

        mFooterView = inflater.inflate(R.layout.story_list_footer, listView, false);
        RecyclerView.LayoutParams lp1 = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, FOOTER_MIN_HEIGHT);
        mFooterView.setLayoutParams(lp1);

        return rootView;
    }

    @Override
    public final void bindView() {
        // The footer starts at its minimum height on every bind, so growth left from a previous
        // day cannot carry over.
        adjustFooterHeight(FOOTER_MIN_HEIGHT);
        doBindView();
        onBindView();
    }

    protected abstract void doBindView();

    protected void onBindView() {
        TransparentClickHelper.getInstance().addToObserveClick(mTransparentClickHeader);
        // The list is aligned to the manager's current offset before the proxy is registered to
        // receive shared scrolls.
        mScrollableProxy.scrollYInner(mStoryScrollManager.getScrollY());
        mStoryScrollManager.registerScrollable(mScrollableProxy);
        listView.setOnScrollListener(mOnListScrollListener);
    }

    @Override
    public final void unbindView() {
        doUnbindView();
        onUnbindView();
    }

    protected void doUnbindView() {

    }

    /**
     * Undoes onBindView in reverse order: the listener is detached first, so no scroll can reach
     * the manager once the proxy is gone.
     */
    protected void onUnbindView() {
        listView.setOnScrollListener(null);
        mStoryScrollManager.unregisterScrollable(mScrollableProxy);
        TransparentClickHelper.getInstance().removeFromObserveClick(mTransparentClickHeader);
    }

    public void onSelected() {
        int priScrollY = mScrollableProxy.getScrollY();
        // The list pushes its own offset to the others when it differs from the manager's offset
        // clamped to the header, or when it is 0. For example, with the manager at 300, a header
        // of 220 and this list at 220, nothing is pushed.
        if (Math.min(mStoryScrollManager.getScrollY(), sHeaderHeight) != priScrollY || priScrollY == 0) {
            mStoryScrollManager.scrollAllScrollableTogether(mScrollableProxy);
        }
    }

    public boolean canScrollVertically(int direction) {
        // Returns false while the list view has not been created yet.
        return listView != null && listView.canScrollVertically(direction);
    }
}
