/*
 * Fills a GridLayout with one view per item. When selectable, it tags each view with its item and
 * keeps at most one view styled as selected through the subclass's setSelected. A tap goes to
 * select(View), which restyles the old and new views and then tells the listener. select(V) finds
 * the view whose item is equal and restyles it without calling the listener. setSelectable must be
 * called before setItems, because tags and click handlers are attached only while it is true.
 */
package com.obladex.prometheus.ui.device.appnotifications.editor;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.obladex.prometheus.common.widget.GridLayout;

import java.util.List;

public abstract class GridController<V> {

    /**
     * Key under which each item view stores its item through setTag(int, Object).
     */
    private static final int TAG_ITEM = 268435711;

    private GridLayout mGridLayout;
    private boolean mSelectable;
    private OnItemSelectedListener<V> mOnItemSelectedListener;
    /**
     * The one view currently styled as selected; null until the first selection.
     */
    private View mLastSelectedView;

    public GridController(GridLayout gridLayout) {
        mGridLayout = gridLayout;
    }

    protected final Context getContext() {
        return mGridLayout.getContext();
    }

    public void setSelectable(boolean selectable) {
        mSelectable = selectable;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<V> listener) {
        mOnItemSelectedListener = listener;
    }


    public void setItems(@NonNull List<V> items) {
        // Existing children are dropped first, so each call replaces the grid's contents.
        mGridLayout.removeAllViews();

        for (V item : items) {
            final View itemView = createItemView(item);
            // Views built while not selectable get no tag and no click handler, so they can never
            // be selected.
            if (mSelectable) {
                attachItem(itemView, item);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        select(v);
                    }
                });
            }
            mGridLayout.addView(itemView);
        }
    }

    private void attachItem(View v, V item) {
        v.setTag(TAG_ITEM, item);
    }

    private V getAttachedItem(View v) {
        // Unchecked cast of the stored tag; a view without the tag yields null.
        return (V) v.getTag(TAG_ITEM);
    }

    void select(View selectingView) {
        // The previous view is restyled first so two views never look selected; tapping the
        // selected view again reselects it and notifies again.
        if (mLastSelectedView != null) {
            setSelected(mLastSelectedView, getAttachedItem(mLastSelectedView), false);
        }
        setSelected(selectingView, getAttachedItem(selectingView), true);
        mLastSelectedView = selectingView;

        if (mOnItemSelectedListener != null) {
            mOnItemSelectedListener.onItemSelected(getAttachedItem(selectingView));
        }
    }

    public void select(@NonNull V selectingItem) {
        // Does nothing when not selectable, and never calls the listener.
        if (mSelectable) {
            if (mLastSelectedView != null) {
                setSelected(mLastSelectedView, getAttachedItem(mLastSelectedView), false);
            }
            int count = mGridLayout.getChildCount();
            // Linear scan where the first equal item wins: with items [3, 5, 5], select(5) styles
            // only the second child.
            for (int i = 0; i < count; i++) {
                View child = mGridLayout.getChildAt(i);
                V item = getAttachedItem(child);
                if (selectingItem.equals(item)) {
                    setSelected(child, item, true);
                    mLastSelectedView = child;
                    return;
                }
            }
            // Reached when no child holds an equal item, including an empty grid.
            throw new IllegalStateException("Trying to select an item " + selectingItem + " which is not added.");
        }
    }

    public abstract View createItemView(V item);

    public abstract void setSelected(View v, V item, boolean selected);
}
