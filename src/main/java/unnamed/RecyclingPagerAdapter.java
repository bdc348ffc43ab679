/*
 * Pager adapter that recycles its page wrappers: destroyItem detaches a page's view and pushes the
 * wrapper onto a stack, and instantiateItem pops from that stack before falling back to
 * createItem. New wrappers build their view with createView on the container, while reused ones
 * only get the skin reapplied. activeItems tracks the attached wrappers through the addItemView
 * and onDestroyItemView hooks, which subclasses may extend.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.elvishew.okskin.OkSkin;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public abstract class RecyclingPagerAdapter<C extends BaseView> extends PagerAdapter {
    public abstract C createItem();

    public Context context;
    public Stack<C> cachedItems;
    public List<C> activeItems;

    public RecyclingPagerAdapter(Context context) {
        this.cachedItems = new Stack<>();
        this.activeItems = new ArrayList();
        this.context = context;
    }

    public void addItemView(C view, int position) {
        this.activeItems.add(view);
    }

    public void onDestroyItemView(C view, int position) {
        this.activeItems.remove(view);
    }

    // Reuses a cached item if one is available, otherwise creates a new one.
    public final C obtainView(ViewGroup parent) {
        C item;
        if (this.cachedItems.isEmpty()) {
            item = this.createItem();
            item.createView(parent);
        } else {
            // The popped wrapper is the one destroyed most recently; its view already exists and
            // has been removed from its container.
            item = this.cachedItems.pop();
            OkSkin.applySkin(item.getView());
        }

        return item;
    }

    @Override
    public final C instantiateItem(ViewGroup container, int position) {
        C item = this.obtainView(container);
        container.addView(item.getView());
        this.addItemView(item, position);
        return item;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page belongs to the wrapper whose view is that exact instance, compared by identity.
        return view == ((C) object).getView();
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        C item = (C) object;
        container.removeView(item.getView());
        this.cachedItems.push(item);
        this.onDestroyItemView(item, position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE: every notifyDataSetChanged destroys all current pages, which sends them
        // to the cache, and then instantiates them again.
        return -2;
    }
}
