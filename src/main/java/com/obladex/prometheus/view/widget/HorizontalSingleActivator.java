/*
 * Shows a horizontally swipeable row of icon items in which the selected page is activated: its
 * icon is tinted with activatedColor and its title is shown, while other pages show their inactive
 * icon with the title hidden. Items come in through setActivatableItems, and the pager builds an
 * ItemView per position through ItemPagerAdapter, which caches them in a SparseArray. Tapping an
 * icon or swiping selects a page. pageChangeListener then moves the activated look from the old
 * position to the new one and tells OnItemActivatedListener. Sizes, title style and color come
 * from attributes read once in applyAttributes, after initView has created the pager.
 */
package com.obladex.prometheus.view.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.MultiViewPager;

import java.util.ArrayList;
import java.util.List;

import unnamed.FontLoader;
import unnamed.StyleableAttrs;
import unnamed.ThemeUtils;

public class HorizontalSingleActivator extends RelativeLayout {
    /**
     * System density truncated to int, e.g. 2.625 becomes 2 and 1.5 becomes 1. Not applied in
     * ItemView.onMeasure, because item sizes are already in pixels.
     */
    private static final int density = (int) Resources.getSystem().getDisplayMetrics().density;
    /**
     * The list passed to setActivatableItems is held as given; the adapter and listeners read
     * items from it by position.
     */
    private List<? extends Item> items = new ArrayList<>();
    private MultiViewPager pager;
    private ItemPagerAdapter pagerAdapter;
    /**
     * Index of the activated page, or -1 after an empty list is set; previousItem holds the index
     * it replaced.
     */
    private int currentItem = 0;
    private int previousItem = 0;
    private int titleStyleRes = 0;
    /**
     * Stay -1, and the title style and color stay 0, until applyAttributes sets them.
     */
    private int itemHeight = -1;
    private int itemWidth = -1;
    private int titleGap = -1;
    private int brandHeight = -1;
    private int activatedColor;
    private OnItemActivatedListener itemActivatedListener;

    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the position that instantiateItem set on the icon; the page change that
            // follows does the activation.
            pager.setCurrentItem((int) v.getTag());
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Records the old and new positions, moves the activated look between them and then
            // notifies; e.g. going from 2 to 4 deactivates page 2 and activates page 4.
            previousItem = currentItem;
            currentItem = position;
            pagerAdapter.updateSelection(previousItem, currentItem);
            if (itemActivatedListener != null) {
                itemActivatedListener.onItemActivated(position, items.get(position));
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageScrollStateChanged(int state) {}
    };

    /**
     * Must run before applyAttributes, which sets the page width and height on the pager created
     * here.
     */
    private void initView(Context context) {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_horizontal_single_activator, this);
        pager = (MultiViewPager) findViewById(R.id.pager);
        pager.addOnPageChangeListener(pageChangeListener);
        TextView titleView = (TextView) findViewById(R.id.title);
        pagerAdapter = new ItemPagerAdapter();
        pager.setAdapter(pagerAdapter);
    }

    public int getActivatableItemsCount() {
        return pagerAdapter.getCount();
    }

    /**
     * Resets the selection to the first index, which is -1 for an empty list. Setting the adapter
     * again makes the pager rebuild its pages from the new list and return to page 0.
     */
    public void setActivatableItems(List<? extends Item> items) {
        this.items = items;
        // E.g. an old selection of 3, or of -1 after an earlier empty list, followed by a
        // non-empty list notifies (0, first item); an old selection of 0 does not notify.
        int oldItem = currentItem;
        currentItem = this.items.isEmpty() ? -1 : 0;
        pager.notifyDataSetChanged();
        pager.setAdapter(pagerAdapter);
        // Told only when the selection moved, as a page change would tell it.
        if (currentItem == 0 && oldItem != 0 && itemActivatedListener != null) {
            itemActivatedListener.onItemActivated(0, this.items.get(0));
        }
    }

    public void setActivatedColor(int color) {
        // Only the current item is re-tinted at once; other pages use untinted inactive icons, and
        // pages built later read the new color in instantiateItem.
        activatedColor = color;
        if (currentItem >= 0 && currentItem < pagerAdapter.getCount()) {
            pagerAdapter.activateItem(currentItem);
        }
    }

    public void setActivatedItem(int index) {
        // Jumps without animation; if the page changes, pageChangeListener updates the look and
        // notifies.
        pager.setCurrentItem(index, false);
    }

    public void setOnItemActivatedListener(OnItemActivatedListener itemActivatedListener) {
        this.itemActivatedListener = itemActivatedListener;
    }

    private void applyAttributes(Context context, AttributeSet attr) {
        Resources res = context.getResources();
        // Each value read below falls back to a resource default when the attribute is absent.
        TypedArray ta = context.obtainStyledAttributes(attr, StyleableAttrs.HorizontalSingleActivator);
        itemWidth = ta.getDimensionPixelSize(3,
            res.getDimensionPixelSize(R.dimen.horizontal_single_activator_itemWidth));
        pager.setPageWidth(itemWidth);
        itemHeight = ta.getDimensionPixelSize(2,
            res.getDimensionPixelSize(R.dimen.horizontal_single_activator_itemHeight));
        titleGap = ta.getDimensionPixelSize(4,
            res.getDimensionPixelSize(R.dimen.horizontal_single_activator_titleGap));
        brandHeight = ta.getDimensionPixelSize(1,
            res.getDimensionPixelSize(R.dimen.horizontal_single_activator_brandHeight));
        ViewGroup.LayoutParams pagerLayoutParams = pager.getLayoutParams();
        // The pager is made tall enough for the icon, the gap and the title; e.g. 96 + 8 + 24 =
        // 128 px.
        pagerLayoutParams.height = itemHeight + titleGap + brandHeight;
        titleStyleRes = ta.getResourceId(5, R.style.HorizontalSingleActivatorTitle);
        activatedColor = ta.getColor(0,
            ContextCompat.getColor(context, R.color.colorAccent));
        ta.recycle();
    }

    public HorizontalSingleActivator(Context context) {
        super(context);
        initView(context);
        applyAttributes(context, null);
    }

    public HorizontalSingleActivator(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
        applyAttributes(context, attributeSet);
    }

    public HorizontalSingleActivator(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView(context);
        applyAttributes(context, attributeSet);
    }

    @TargetApi(21)
    public HorizontalSingleActivator(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        initView(context);
        applyAttributes(context, attributeSet);
    }

    public void setSwipeEnabled(boolean enabled) {
        pager.enableSwipe(enabled);
    }

    public interface OnItemActivatedListener {
        void onItemActivated(int index, Item item);
    }

    /**
     * Holds resource ids: an inactive and an active drawable, and a string resource for the title.
     */
    public static class Item {

        public int inactiveIconRes;
        public int activeIconRes;
        public int titleText;

        public Item(int inactiveIconRes, int activeIconRes, int titleText, int index) {
            this.inactiveIconRes = inactiveIconRes;
            this.activeIconRes = activeIconRes;
            this.titleText = titleText;
        }
    }

    /**
     * Container for each item in the pager: an icon with a title under it.
     */
    private class ItemView extends RelativeLayout {
        private ImageView icon;
        private TextView title;
        private Context context;

        /**
         * Reads titleStyleRes and titleGap when built, so a cached view keeps the values that were
         * current at its creation.
         */
        public ItemView(Context context) {
            super(context);
            this.context = context;
            LayoutInflater.from(context).inflate(R.layout.item_page_activity_tagging, this, true);
            icon = (ImageView) findViewById(R.id.icon_activity);
            title = (TextView) findViewById(R.id.title_activity);
            FontLoader.applyFont(title, titleStyleRes);
            RelativeLayout.LayoutParams titleLayoutParams = (LayoutParams) title.getLayoutParams();
            titleLayoutParams.topMargin = titleGap;
        }

        public ImageView getIcon() {
            return icon;
        }

        public TextView getTitle() {
            return title;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Takes the full size the pager offers, then re-measures icon and title within the
            // item box. With a page 300 px wide and an itemWidth of 120, both are capped at 120 px
            // wide, the icon at itemHeight tall and the title at brandHeight.
            int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
            int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
            setMeasuredDimension(measuredWidth, measuredHeight);
            measureChildren(widthMeasureSpec, heightMeasureSpec);
            icon.measure(MeasureSpec.makeMeasureSpec(Math.min(measuredWidth, itemWidth), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.AT_MOST));
            title.measure(MeasureSpec.makeMeasureSpec(Math.min(measuredWidth, itemWidth), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(brandHeight, MeasureSpec.AT_MOST));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // Stacks visible children from the top, centred horizontally, with titleGap before
            // each child after the first. E.g. a width of 120 and an 80x80 icon put the icon at
            // left 20, top 0, and the title starts at 80 + titleGap.
            int width = r - l;
            int childCount = getChildCount();
            if (childCount == 0) {
                return;
            }
            int childTop = 0;
            for (int index = 0; index < childCount; index ++) {
                View view = getChildAt(index);
                if (view.getVisibility() == GONE) continue;

                int childWidth = view.getMeasuredWidth();
                int childHeight = view.getMeasuredHeight();
                childTop += index > 0 ? titleGap : 0;
                int childLeft = (width - childWidth) / 2;
                view.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
                childTop += childHeight;
            }
        }
    }

    private class ItemPagerAdapter extends PagerAdapter {

        /**
         * Caches one ItemView per position. destroyItem only detaches a view, so a position built
         * again reuses its view and rebinds it.
         */
        private SparseArray<ItemView> itemViews = new SparseArray<>();

        public void updateSelection(int oldPos, int pos) {
            deactivateItem(oldPos);
            activateItem(pos);
        }

        /**
         * Does nothing when that page has no view yet; instantiateItem later draws it active by
         * comparing its position with currentItem.
         */
        public void activateItem(int pos) {
            ItemView view = itemViews.get(pos);
            if (view != null) {
                Item item = items.get(pos);
                ImageView iconView = view.getIcon();
                iconView.setImageDrawable(ThemeUtils.getTintedDrawable(getContext(), item.activeIconRes, activatedColor));
                view.getTitle().setVisibility(VISIBLE);
                view.getTitle().setText(item.titleText);
                FontLoader.applyFont(view.getTitle(), titleStyleRes);
            }
        }

        public void deactivateItem(int pos) {
            ItemView view = itemViews.get(pos);
            // The size check skips an old position that lies beyond a shorter list set later; -1
            // finds no view, so it is skipped too.
            if (view != null && pos < items.size()) {
                Item item = items.get(pos);
                ImageView iconView = view.getIcon();
                iconView.setImageResource(item.inactiveIconRes);
                view.getTitle().setVisibility(GONE);
                view.getTitle().setText(item.titleText);
                FontLoader.applyFont(view.getTitle(), titleStyleRes);
            }
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return items != null ? items.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Each page's key object is its ItemView, as returned by instantiateItem.
            return view == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ItemView itemView = itemViews.get(position);
            if (itemView == null) {
                itemView = new ItemView(getContext());
                itemViews.put(position, itemView);
            }
            Item item = items.get(position);
            // The state comes from currentItem, so a page built after a selection change is drawn
            // correctly; the inactive branch leaves the title text as it is, because the title is
            // hidden.
            boolean isActive = currentItem == position;
            ImageView iconView = itemView.getIcon();
            iconView.setOnClickListener(itemClickListener);
            iconView.setTag(position);
            if (isActive) {
                iconView.setImageDrawable(ThemeUtils.getTintedDrawable(container.getContext(), item.activeIconRes, activatedColor));
                itemView.getTitle().setVisibility(VISIBLE);
                itemView.getTitle().setText(item.titleText);
            } else {
                iconView.setImageResource(item.inactiveIconRes);
                itemView.getTitle().setVisibility(GONE);
            }
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object obj) {
            container.removeView((View) obj);
        }
    }
}
