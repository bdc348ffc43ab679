/*
 * Label and value pair whose value background is tinted with an underline color taken from the
 * theme. Each constructor reads that color in init. onFinishInflate then finds the two TextViews
 * among the inflated children and tints the value's background. setEditable(false) switches to a
 * greyed style with a new background and tints it again. Tint filters come from a static LRU cache
 * keyed by color and mode, so views using the same color share one PorterDuffColorFilter.
 */
package com.obladex.prometheus.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obladex.prometheus.R;

import androidx.collection.LruCache;

/**
 * view with label & editable value
 */
public class EditableValueView extends LinearLayout {

    public static final PorterDuff.Mode DEFAULT_MODE = PorterDuff.Mode.SRC_IN;
    /**
     * Static, so every instance shares it. It holds up to six filters, because LruCache counts
     * each entry as size 1 by default.
     */
    public static final ColorFilterLruCache COLOR_FILTER_CACHE = new ColorFilterLruCache(6);

    public TextView mLabelField;
    public TextView mValueField;

    /**
     * Stays black when the theme lacks the attribute or the attribute resolves to neither a color
     * nor a reference.
     */
    public int mUnderlineColor = Color.BLACK;

    public EditableValueView(Context context) {
        super(context);
        init(context);
    }

    public EditableValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EditableValueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EditableValueView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        final TypedValue typedValue = new TypedValue();
        // With resolveRefs true, a literal color arrives in data and is used as is. For a
        // reference, the color is loaded through resourceId.
        if (context.getTheme().resolveAttribute(R.attr.editableUnderlineColor, typedValue, true)) {
            if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                mUnderlineColor = typedValue.data;
            }
            if (typedValue.type == TypedValue.TYPE_REFERENCE) {
                mUnderlineColor = context.getResources().getColor(typedValue.resourceId);
            }
        }
    }

    /**
     * Needs children with ids label_field and value_field. Until this runs, both fields are null
     * and every setter below would throw.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mLabelField = (TextView) findViewById(R.id.label_field);
        mValueField = (TextView) findViewById(R.id.value_field);
        tintValueBackground();
    }

    public void setLabel(int resId) {
        mLabelField.setText(resId);
    }

    public void setLabelColor(int color) {
        mLabelField.setTextColor(color);
    }

    public void setLabel(String label) {
        mLabelField.setText(label);
    }

    public void setValue(String value) {
        mValueField.setText(value);
    }

    public void setValueColor(int color) {
        mValueField.setTextColor(color);
    }

    public void setOnValueClickListener(OnClickListener listener) {
        mValueField.setOnClickListener(listener);
    }

    /**
     * Passing true changes nothing. Passing false replaces the background drawable, and the new
     * drawable has to be tinted again.
     */
    public void setEditable(boolean isEditable) {
        if (!isEditable) {
            final int uneditableColor = getResources().getColor(R.color.editable_value_view_uneditable_color);
            setLabelColor(uneditableColor);
            mValueField.setEnabled(false);
            mValueField.setTextColor(uneditableColor);
            mValueField.setBackgroundResource(R.drawable.uneditable_value_field_background);
            tintValueBackground();
        }
    }

    /**
     * A null background is skipped for tinting and is written back as null.
     */
    private void tintValueBackground() {
        Drawable valueBackground = mValueField.getBackground();
        if (valueBackground != null) {
            setPorterDuffColorFilter(valueBackground, mUnderlineColor);
        }
        mValueField.setBackground(valueBackground);
    }

    // use LRU cache for Porter-Duff color filters
    public static class ColorFilterLruCache extends LruCache<Integer, PorterDuffColorFilter> {
        public ColorFilterLruCache(int maxSize) {
            super(maxSize);
        }

        /**
         * Converts the color and mode pair into the Integer key used by the base get.
         */
        public PorterDuffColorFilter get(int color, PorterDuff.Mode mode) {
            return this.get(generateCacheKey(color, mode));
        }

        public PorterDuffColorFilter put(int color, PorterDuff.Mode mode, PorterDuffColorFilter filter) {
            return this.put(generateCacheKey(color, mode), filter);
        }

        /**
         * Computes (31 + color) * 31 + mode.hashCode() in int arithmetic, which wraps on overflow.
         * For color 0 this gives 961 + mode.hashCode(). Enum hash codes can differ between runs,
         * so keys are stable only within one process.
         */
        public static int generateCacheKey(int color, PorterDuff.Mode mode) {
            int hash = 1;
            hash = hash * 31 + color;
            hash = hash * 31 + mode.hashCode();
            return hash;
        }
    }

    @SuppressWarnings("SameParameterValue")
    public static void setPorterDuffColorFilter(Drawable d, int color) {
        // On a miss the new filter is created and stored. Adding a seventh distinct color evicts
        // the least recently used filter.
        PorterDuffColorFilter filter = COLOR_FILTER_CACHE.get(color, DEFAULT_MODE);
        if (filter == null) {
            filter = new PorterDuffColorFilter(color, DEFAULT_MODE);
            COLOR_FILTER_CACHE.put(color, DEFAULT_MODE, filter);
        }
        // The same filter instance can end up set on many drawables.
        d.setColorFilter(filter);
    }
}
