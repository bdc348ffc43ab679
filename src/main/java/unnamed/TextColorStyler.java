/*
 * Reads primary and secondary text color ids from the current theme and queues configurators that
 * later color a view's title and summary TextViews with the resolved color state lists. The view's
 * own XML attributes go only to the base class; these two colors always come from the theme.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class TextColorStyler extends SkinView<View> {

    public static final int[] textColorAttrs = {
            AttrIds.okskin_primaryTextColor, AttrIds.okskin_secondaryTextColor
    };

    @Override
    public void applyAttributes(Context context, View view, AttributeSet attrs) {
        super.applyAttributes(context, view, attrs);
        // Indices 0 and 1 below follow the order of textColorAttrs; a zero id means the theme
        // gives no resource, and that color is skipped.
        TypedArray ta = context.obtainStyledAttributes(null, textColorAttrs);
        int primaryTextColor = ta.getResourceId(0, 0);
        if (primaryTextColor != 0) {
            addConfigurator(new TitleColorSetter(primaryTextColor));
        }
        int secondaryTextColor = ta.getResourceId(1, 0);
        if (secondaryTextColor != 0) {
            addConfigurator(new SummaryColorSetter(secondaryTextColor));
        }
        ta.recycle();
    }

    public static class TitleColorSetter extends ViewConfigurator<View> {

        public TitleColorSetter(int resId) {
            super(resId);
        }

        @Override
        public void bindTo(View target, ResourceResolver resolver, int resId) {
            ColorStateList textColor = ResourceHelper.resolveColorStateList(target.getContext(), resolver, resId);
            // The target must contain a TextView with id android.R.id.title.
            TextView textView = (TextView) target.findViewById(android.R.id.title);
            textView.setTextColor(textColor);
        }
    }

    public static class SummaryColorSetter extends ViewConfigurator<View> {
        public SummaryColorSetter(int resId) {
            super(resId);
        }

        @Override
        public void bindTo(View target, ResourceResolver resolver, int resId) {
            ColorStateList textColor = ResourceHelper.resolveColorStateList(target.getContext(), resolver, resId);
            // Likewise the target must contain a TextView with id android.R.id.summary.
            TextView textView = (TextView) target.findViewById(android.R.id.summary);
            textView.setTextColor(textColor);
        }
    }
}
