/*
 * Skin styler for Toolbar that reads the navigation and title color attributes from the view's
 * attributes and, for each that resolves to a non-zero id, registers a configurator. Each
 * configurator later resolves the color through a ResourceResolver and applies it, as a tint on
 * the navigation icon or as the title text color.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

import com.elvishew.okskin.skinaware.viewaware.DrawableUtils;
import com.obladex.prometheus.R;

@SkinTarget(Toolbar.class)
public class ToolbarStyler2 extends SkinView<Toolbar> {

    @Override
    public void applyAttributes(Context context, Toolbar view, AttributeSet attrs) {
        super.applyAttributes(context, view, attrs);
        int toolbarNavigationColor = resolveAttribute(context, attrs, R.attr.toolbarNavigationColor);
        // A zero result adds no configurator, leaving the toolbar's current color.
        if (toolbarNavigationColor != 0) {
            addConfigurator(new NavigationColorStyle(toolbarNavigationColor));
        }
        int toolbarTitleColor = resolveAttribute(context, attrs, R.attr.toolbarTitleColor);
        if (toolbarTitleColor != 0) {
            addConfigurator(new TitleColorStyle(toolbarTitleColor));
        }
    }

    public static class NavigationColorStyle extends ViewConfigurator<Toolbar> {
        public NavigationColorStyle(int resId) {
            super(resId);
        }

        @Override
        public void bindTo(Toolbar view, ResourceResolver resolver, int resId) {
            // Resolved as a color state list so the tint can vary with the icon's state.
            ColorStateList colors = ResourceHelper.resolveColorStateList(view.getContext(), resolver, resId);
            Drawable icon = view.getNavigationIcon();
            // Only an icon present at bind time is tinted; with no navigation icon nothing
            // changes.
            if (icon != null) {
                view.setNavigationIcon(DrawableUtils.getTintDrawable(icon, colors));
            }
        }
    }

    public static class TitleColorStyle extends ViewConfigurator<Toolbar> {
        public TitleColorStyle(int resId) {
            super(resId);
        }

        @Override
        public void bindTo(Toolbar view, ResourceResolver resolver, int resId) {
            int titleColor = ResourceHelper.resolveColor(view.getContext(), resolver, resId);
            view.setTitleTextColor(titleColor);
        }
    }
}
