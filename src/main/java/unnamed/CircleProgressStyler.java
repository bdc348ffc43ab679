/*
 * Reads five custom color attributes of a SimpleCircleProgressView and, for each attribute that
 * has a value, adds a configurator holding its resource id. When a configurator's bindTo runs, it
 * resolves the id to a color through ResourceHelper with the view's context and the given
 * ResourceResolver, then passes the color to one view setter. The nested configurators differ only
 * in which setter they call: activity, sleep, circle background, background or progress text
 * color. SkinManager registers this styler with OkSkin alongside the other view stylers.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.SimpleCircleProgressView;

@StyledBy(SimpleCircleProgressView.class)
public class CircleProgressStyler extends SkinView<SimpleCircleProgressView> {
    public static class ActivityColorStyle extends ViewConfigurator<SimpleCircleProgressView> {
        public ActivityColorStyle(int resourceId) {
            super(resourceId);
        }

        @Override
        public void bindTo(SimpleCircleProgressView view, ResourceResolver resolver, int resourceId) {
            // The color is resolved through the resolver passed in, not a fixed color, so the
            // result depends on whichever ResourceResolver the caller supplies.
            view.setActivityColor(ResourceHelper.resolveColor(view.getContext(), resolver, resourceId));
        }
    }

    public static class SleepColorStyle extends ViewConfigurator<SimpleCircleProgressView> {
        public SleepColorStyle(int resourceId) {
            super(resourceId);
        }

        @Override
        public void bindTo(SimpleCircleProgressView view, ResourceResolver resolver, int resourceId) {
            view.setSleepColor(ResourceHelper.resolveColor(view.getContext(), resolver, resourceId));
        }
    }

    public static class CircleBackgroundColorStyle extends ViewConfigurator<SimpleCircleProgressView> {
        public CircleBackgroundColorStyle(int resourceId) {
            super(resourceId);
        }

        @Override
        public void bindTo(SimpleCircleProgressView view, ResourceResolver resolver, int resourceId) {
            view.setCircleBackgroundColor(ResourceHelper.resolveColor(view.getContext(), resolver, resourceId));
        }
    }

    public static class BackgroundColorStyle extends ViewConfigurator<SimpleCircleProgressView> {
        public BackgroundColorStyle(int resourceId) {
            super(resourceId);
        }

        @Override
        public void bindTo(SimpleCircleProgressView view, ResourceResolver resolver, int resourceId) {
            view.setBackgroundColor(ResourceHelper.resolveColor(view.getContext(), resolver, resourceId));
        }
    }

    public static class ProgressTextColorStyle extends ViewConfigurator<SimpleCircleProgressView> {
        public ProgressTextColorStyle(int resourceId) {
            super(resourceId);
        }

        @Override
        public void bindTo(SimpleCircleProgressView view, ResourceResolver resolver, int resourceId) {
            view.setProgressTxtColor(ResourceHelper.resolveColor(view.getContext(), resolver, resourceId));
        }
    }

    @Override
    public void applyAttributes(Context context, SimpleCircleProgressView view, AttributeSet attributes) {
        // Base-class attributes are handled first; the five color styles are then added in the
        // fixed order below.
        super.applyAttributes(context, view, attributes);

        int activityColor = getAttributeValue(context, attributes, R.attr.spv_progress_activity_color);
        // A value of 0 is treated as "not set", so no configurator is added for that attribute;
        // for example, if only the text color attribute has a value, exactly one
        // ProgressTextColorStyle is added.
        if (activityColor != 0) {
            addStyle(new ActivityColorStyle(activityColor));
        }

        int sleepColor = getAttributeValue(context, attributes, R.attr.spv_progress_sleep_color);
        if (sleepColor != 0) {
            addStyle(new SleepColorStyle(sleepColor));
        }

        int circleBackgroundColor = getAttributeValue(context, attributes, R.attr.spv_progress_circle_background_color);
        if (circleBackgroundColor != 0) {
            addStyle(new CircleBackgroundColorStyle(circleBackgroundColor));
        }

        int backgroundColor = getAttributeValue(context, attributes, R.attr.spv_progress_background_color);
        if (backgroundColor != 0) {
            addStyle(new BackgroundColorStyle(backgroundColor));
        }

        int textColor = getAttributeValue(context, attributes, R.attr.spv_progress_text_color);
        if (textColor != 0) {
            addStyle(new ProgressTextColorStyle(textColor));
        }

    }
}
