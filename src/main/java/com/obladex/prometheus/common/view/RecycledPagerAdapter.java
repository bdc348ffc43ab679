/*
 * Fills a ViewPager with ViewController pages that are pooled and reused. instantiateItem pops a
 * controller from the recycled stack, or creates a controller and its view when the stack is
 * empty, then adds the view to the container. destroyItem removes the view and pushes the
 * controller back. The controller itself is the page key, and mAvailableItemsList tracks the ones
 * currently attached.
 */
package com.obladex.prometheus.common.view;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.elvishew.okskin.OkSkin;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * A recycled pager adapter which intended to reuse the {@link View}s in the pager
 */
public abstract class RecycledPagerAdapter<C extends ViewController> extends PagerAdapter {

    private Stack<C> mRecycledItemsList;
    protected List<C> mAvailableItemsList;
    protected Context mContext;

    public RecycledPagerAdapter(Context context) {
        mRecycledItemsList = new Stack<C>();
        mAvailableItemsList = new ArrayList<C>();
        mContext = context;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final C instantiateItem(ViewGroup container, int position) {
        C item = createOrRecycleItem(container);
        container.addView(item.getView());
        onViewControllerAvailable(item, position);
        return item;
    }

    private C createOrRecycleItem(ViewGroup container) {
        C item;
        if (mRecycledItemsList.isEmpty()) {
            item = onCreateViewController();
            item.createView(container);
        } else {
            item = mRecycledItemsList.pop();
            // A reused view was styled earlier, so the current skin is applied again before it is
            // shown.
            OkSkin.applySkin(item.getView());
        }
        return item;
    }

    /**
     * Called when the {@link ViewController} and its related view is available in the pager
     */
    @SuppressWarnings("unchecked")
    protected void onViewControllerAvailable(C item, int position) {
        // Subclasses that override this or onViewControllerRecycled must call super, or
        // mAvailableItemsList falls out of step with the attached pages.
        mAvailableItemsList.add(item);
    }

    protected abstract C onCreateViewController();

    @SuppressWarnings("unchecked")
    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == ((C)o).getView();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and re-create every attached page, so
        // each controller passes back through the stack.
        return POSITION_NONE;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        @SuppressWarnings("unchecked")
        C item = (C) object;
        container.removeView(item.getView());
        // The stack hands out the most recently destroyed controller first.
        mRecycledItemsList.push(item);
        onViewControllerRecycled(item, position);
    }

    /**
     * Called when the {@link ViewController} and its related view is recycled in the pager
     */
    @SuppressWarnings("unchecked")
    protected void onViewControllerRecycled(C item, int position) {
        mAvailableItemsList.remove(item);
    }
}
