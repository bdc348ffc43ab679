/*
 * Skins a preference row. Its title and summary TextViews, found by the framework ids
 * android.R.id.title and android.R.id.summary, get their text colors from the theme's
 * okskin_primaryTextColor and okskin_secondaryTextColor. It carries no @BindView, so it can only
 * be put in OkSkinViewAwareTable through the overload that names the view class explicitly.
 */
package com.elvishew.okskin.skinaware.viewaware;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elvishew.okskin.R;
import com.elvishew.okskin.ResourcesUtils;
import com.elvishew.okskin.Skin;

public class PreferenceAware extends ViewAware<View> {

    /**
     * The order of this array fixes the TypedArray indexes used below: 0 is the primary color and
     * 1 is the secondary color.
     */
    private static final int[] ATTRS = {R.attr.okskin_primaryTextColor, R.attr.okskin_secondaryTextColor};

    @Override
    public void obtainAttributes(Context context, View view, AttributeSet attrs) {
        super.obtainAttributes(context, view, attrs);
        // With a null AttributeSet, values come only from the context's theme, not from the row's
        // layout attributes, so every row themed alike gets the same colors.
        TypedArray ta = context.obtainStyledAttributes(null, ATTRS);
        // A result of 0 means the theme leaves the attribute unset or does not point it at a
        // resource, and then no Attr is added.
        int primaryTextColorResId = ta.getResourceId(0, 0);
        if (primaryTextColorResId != 0) {
            addAttr(new TitleColorAttr(primaryTextColorResId));
        }
        int secondaryTextColorResId = ta.getResourceId(1, 0);
        if (secondaryTextColorResId != 0) {
            addAttr(new SummaryColorAttr(secondaryTextColorResId));
        }
        // The TypedArray is recycled only after both ids have been read, since it may not be used
        // after recycle.
        ta.recycle();
    }

    static class SummaryColorAttr extends Attr<View> {

        public SummaryColorAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(View view, Skin skin, int resId) {
            ColorStateList summaryColor = ResourcesUtils.getColorStateList(view.getContext(), skin, resId);
            // The row must contain a TextView with the id android.R.id.summary, because the lookup
            // result is cast and used directly.
            TextView summary = (TextView) view.findViewById(android.R.id.summary);
            summary.setTextColor(summaryColor);
        }
    }

    static class TitleColorAttr extends Attr<View> {

        public TitleColorAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(View view, Skin skin, int resId) {
            ColorStateList titleColor = ResourcesUtils.getColorStateList(view.getContext(), skin, resId);
            // As with the summary, the row must contain a TextView with the id android.R.id.title.
            TextView title = (TextView) view.findViewById(android.R.id.title);
            title.setTextColor(titleColor);
        }
    }
}
