/*
 * Pager adapter whose pages are identified by story id strings, with each id also used as the page
 * title. Selection is kept two ways. selectedId records the chosen id, and mSelectedPage holds the
 * matching page object. selectPosition searches the existing pages for the id. addItemView catches
 * a page bound later whose id matches, so a selection made before its page exists is still picked
 * up. The adapter also owns a StoryFeed cache.
 */
package unnamed;

import android.content.Context;

import java.util.Iterator;
import java.util.List;

public abstract class BaseStoryPagerAdapter<C extends StoryListFragment> extends ItemCardAdapter {
    public C mSelectedPage;
    public String selectedId;
    public List<String> storyIds;
    public StoryFeed cache;

    public BaseStoryPagerAdapter(Context context, List<String> storyNames) {
        super(context);
        this.storyIds = storyNames;
        this.cache = new StoryFeed();
    }

    @Override
    public void bindHolder(BaseView view, int position) {
        // Both bind paths cast to C, so a view of any other type fails with ClassCastException.
        this.addItemView((C) view, position);
    }

    @Override
    public void bindItemHolder(TitledView view, int position) {
        this.addItemView((C) view, position);
    }

    public void addItemView(C view, int position) {
        super.bindItemHolder(view, position);
        // Each page must return a non-null story id, since equals is called on it.
        if (view.getStoryId().equals(this.selectedId)) {
            this.mSelectedPage = view;
        }
    }

    public void setStoryIds(List<String> storyIds) {
        this.storyIds = storyIds;
        // Count and titles now come from the new list; mSelectedPage and selectedId are left as
        // they were.
        this.reset();
    }

    @Override
    public String getTitle(int position) {
        return this.storyIds.get(position);
    }

    @Override
    public int getCount() {
        return this.storyIds.size();
    }

    public boolean isItemVisible(int position) {
        // Returns false while no page has been selected or matched yet.
        return this.mSelectedPage != null && this.mSelectedPage.isPositionVisible(position);
    }

    public void selectPosition(int position) {
        // An out-of-range position is reported to analytics instead of thrown. For example,
        // position 3 with a count of 3 logs "select() position is 3, but count is 3" and changes
        // nothing.
        if (position >= this.getCount()) {
            String error = "select() position is " + position + ", but count is " + this.getCount();
            AnalyticsTracker.getInstance().reportIssue("BaseStoryPagerAdapter", error);
        } else {
            String id = this.getTitle(position);
            Iterator iterator = this.pages.iterator();

            while (iterator.hasNext()) {
                C page = (C) iterator.next();
                if (page.getStoryId().equals(id)) {
                    page.checkScrollOffset();
                    this.mSelectedPage = page;
                    break;
                }
            }

            // Recorded even when no page matched, so addItemView can adopt the page once it is
            // bound; mSelectedPage keeps its earlier value meanwhile.
            this.selectedId = id;
        }
    }

    public C getSelected() {
        return this.mSelectedPage;
    }

    public StoryFeed getCache() {
        return this.cache;
    }
}
