/*
 * Base view for a scrollable story list whose scroll position is kept in step with a shared
 * StoryFeed. ScrollOffsetTracker is registered with the feed; it reports the list's offset, capped
 * at sMaxScrollOffset, and its setOffset scrolls the list. After scrolls, the footer's height is
 * adjusted so that a list fully on screen can still scroll the full offset. bind must follow
 * createView, because it resizes the footer and registers listeners on the views created there,
 * and reset undoes that registration.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.TransparentClickView;

public abstract class StoryListFragment extends TitledView {

    public StoryFeed storyFeed;
    public RecyclerView recyclerView;
    public TransparentClickView clickView;
    public View footerView;

    public ScrollOffsetTracker scrollTracker = new ScrollOffsetTracker();

    /**
     * Shared by all instances and computed by the first constructor that finds it at zero, as the
     * header background height minus the toolbar height.
     */
    public static int sMaxScrollOffset;

    public class ScrollOffsetTracker implements ScrollOffsetListener {

        @Override
        public void setOffset(int offset) {
            // Clamps the offset to the maximum; the scroll is skipped only when both the request
            // and the current offset are already at the maximum.
            offset = Math.min(offset, getMaxScrollOffset());
            if (offset != getMaxScrollOffset() || getOffset() != offset) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                        .getLayoutManager();
                layoutManager.f(0, -offset);
                refreshFooter(StoryListFragment.this);
            }
        }

        public void scrollToOffset(int offset) {
            offset = Math.min(offset, getMaxScrollOffset());
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();
            layoutManager.f(0, -offset);
            // The footer refresh is posted to the view's message queue, so it runs after this call
            // returns.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    refreshFooter(StoryListFragment.this);
                }
            });
        }

        /**
         * Calculates the current scroll position of the recyclerView
         */
        @Override
        public int getOffset() {
            // Example with a maximum of 300: firstVisibleItemPos 0 with a first child top of -120
            // gives 120, and a top of -450 gives 300. Any later first item gives 300, and a
            // negative position gives 0.
            int offset = 0;
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();
            int firstVisibleItemPos = layoutManager.G();
            if (firstVisibleItemPos == 0) {
                View firstVisibleChild = recyclerView.getChildAt(0);
                int itemTop = firstVisibleChild.getTop();
                offset = Math.min(-itemTop, getMaxScrollOffset());
            } else if (firstVisibleItemPos >= 0) {
                offset = getMaxScrollOffset();
            }
            return offset;
        }
    }

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            onListScrolled();
        }
    };

    public abstract void loadData();

    public StoryListFragment(Context context, StoryFeed storyFeed) {
        super(context);

        this.storyFeed = storyFeed;

        if (sMaxScrollOffset == 0) {
            sMaxScrollOffset = context.getResources().getDimensionPixelSize(
                    R.dimen.home_story_background_layer_bg_height) - ActionBarUtils
                    .getToolbarHeight(context);
        }
    }


    @Override
    public View createView(ViewGroup container) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.fragment_story, container, false);
        TextView emptyView = (TextView) view.findViewById(R.id.loading_tv);

        recyclerView = (RecyclerView) view.findViewById(R.id.story_list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The transparent click area is as tall as the maximum offset.
        clickView = new TransparentClickView(getContext());
        RecyclerView.LayoutParams param = new RecyclerView
                .LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, sMaxScrollOffset);
        clickView.setLayoutParams(param);

        footerView = inflater.inflate(R.layout.story_list_footer, recyclerView, false);
        // A footer height of 1 is the resting size that bind and adjustFooterHeight return to.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams
                .MATCH_PARENT, 1);
        footerView.setLayoutParams(params);

        return view;
    }

    @Override
    public final void bind() {
        // The footer goes back to its resting height before loading, and registerListeners then
        // scrolls to the feed's stored offset.
        setFooterHeight(1);
        loadData();
        registerListeners();
    }

    @Override
    public final void reset() {
        onStoryShown();
        unregisterListeners();
    }

    public void onStoryShown() {

    }

    public int getItemCount2() {
        return recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
    }

    public final void adjustFooterHeight() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        int r = 1;

        int firstVisibleItemPos = layoutManager.G();
        int lastVisibleItemPos = layoutManager.I();
        boolean updated = false;
        // When the whole list is visible, the footer grows until the content can scroll the full
        // offset. Example: a top of 0, a maximum of 300 and a last bottom of 900 in a 1000-pixel
        // list give a padding of -100 and an offset of 400, so the footer grows by 400.
        if ((firstVisibleItemPos == 0) && (lastVisibleItemPos == getItemCount2() - 1)) {
            View firstVisibleChild = recyclerView.getChildAt(0);
            View lastVisibleChild = recyclerView
                    .getChildAt(recyclerView.getChildCount() - 1);

            int contentTop = firstVisibleChild.getTop();
            int contentBottomPadding = lastVisibleChild.getBottom() - recyclerView.getHeight();

            int offset = contentTop + sMaxScrollOffset - contentBottomPadding;
            if (offset > 0) {
                setFooterHeight(footerView.getHeight() + offset);
                updated = true;
            }

        } else if ((firstVisibleItemPos > 0) && (lastVisibleItemPos < getItemCount2() - 1) &&
                footerView.getLayoutParams().height > r) {
            // Items are cut off at both ends, so the list already scrolls and any extra footer
            // height goes back to 1.
            setFooterHeight(r);
            updated = true;

        } else if ((firstVisibleItemPos == 1) && (lastVisibleItemPos == getItemCount2() - 1)) {
            // Here item 0 is scrolled away while the end is showing. The footer shrinks by how far
            // the last child extends below the list beyond the hidden part of the first child.
            View firstVisibleChild = recyclerView.getChildAt(0);
            View lastVisibleChild = recyclerView
                    .getChildAt(recyclerView.getChildCount() - 1);

            int contentTop = -firstVisibleChild.getTop();
            int contentBottomPadding = lastVisibleChild.getBottom() - recyclerView.getHeight();

            int offset = contentBottomPadding - contentTop;
            if (offset > 0) {
                setFooterHeight(footerView.getHeight() - offset);
                updated = true;
            }
        }

        // A height change moves the content, so the list is scrolled back to the feed's offset.
        if (updated) {
            scrollTracker.scrollToOffset(storyFeed.getScrollOffset());
        }
    }

    public static void refreshFooter(StoryListFragment instance) {
        instance.adjustFooterHeight();
    }

    /**
     * The feed is told first, and then the footer is adjusted, which may scroll again.
     */
    public void onListScrolled() {
        storyFeed.notifyOffsetChanged(scrollTracker);
        adjustFooterHeight();
    }

    public void registerListeners() {
        TransparentClickManager.getInstance().enableTransparentClick(clickView);
        scrollTracker.scrollToOffset(storyFeed.getScrollOffset());
        storyFeed.addListener(scrollTracker);
        recyclerView.setOnScrollListener(scrollListener);
    }

    public void checkScrollOffset() {
        int scrollTrackerOffset = scrollTracker.getOffset();
        // This also notifies when the list sits at offset 0, even if the feed agrees.
        if (Math.min(storyFeed.getScrollOffset(), getMaxScrollOffset()) != scrollTrackerOffset ||
                scrollTrackerOffset == 0) {
            storyFeed.notifyOffsetChanged(scrollTracker);
        }
    }

    /**
     * Removes the listeners in the reverse order of registerListeners.
     */
    public void unregisterListeners() {
        recyclerView.setOnScrollListener(null);
        storyFeed.removeListener(scrollTracker);
        TransparentClickManager.getInstance().disableTransparentClick(clickView);
    }

    public static int getMaxScrollOffset() {
        return sMaxScrollOffset;
    }

    public void scrollToMaxOffset() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        layoutManager.f(0, -sMaxScrollOffset);
    }

    public void setFooterHeight(int height) {
        ViewGroup.LayoutParams p = footerView
                .getLayoutParams();
        // Layout params are reassigned only on a change, which avoids a needless layout request.
        if (p.height != height) {
            p.height = height;
            footerView.setLayoutParams(p);
        }
    }


    public boolean canListScroll(int direction) {
        // Returns false before createView has set recyclerView.
        return recyclerView != null && recyclerView.canScrollVertically(direction);
    }

}
