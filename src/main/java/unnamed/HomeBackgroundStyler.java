/*
 * Applies skin attributes to a HomeBackgroundView. applyAttributes reads three attribute resource
 * ids from the view's AttributeSet and registers one configurator for each id that is nonzero.
 * Each configurator's apply method resolves its id through a ResourceResolver, using the view's
 * context, into either a drawable or a color. It then sets that value on the matching background
 * of the view.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.HomeBackgroundView;

@SkinTarget(HomeBackgroundView.class)
public class HomeBackgroundStyler extends SkinView<HomeBackgroundView> {
    @Override
    public void applyAttributes(Context context, HomeBackgroundView view, AttributeSet attributeSet) {
        super.applyAttributes(context, view, attributeSet);
        // A zero id is skipped, so no configurator is added for that attribute and the view's own
        // value is left alone.
        int resId = getAttributeResourceId(context, attributeSet, R.attr.activityBackgroundDrawable);
        if (resId != 0) {
            addConfigurator(new ActivityDrawableSetter(resId));
        }
        resId = getAttributeResourceId(context, attributeSet, R.attr.sleepBackgroundColor);
        if (resId != 0) {
            addConfigurator(new SleepColorSetter(resId));
        }

        resId = getAttributeResourceId(context, attributeSet, R.attr.weightBackgroundColor);
        if (resId != 0) {
            addConfigurator(new WeightColorSetter(resId));
        }
    }

    /**
     * Resolves its id to a drawable and sets it as the activity background.
     */
    public static class ActivityDrawableSetter extends ViewConfigurator<HomeBackgroundView> {
        public ActivityDrawableSetter(int resId) {
            super(resId);
        }

        @Override
        public void apply(HomeBackgroundView homeBackgroundView, ResourceResolver resourceResolver, int resId) {
            homeBackgroundView.setActivityBackgroundDrawable(ResourceHelper.resolveDrawable(homeBackgroundView.getContext(), resourceResolver, resId));
        }
    }

    /**
     * Resolves its id to a color for the sleep background.
     */
    public static class SleepColorSetter extends ViewConfigurator<HomeBackgroundView> {
        public SleepColorSetter(int resId) {
            super(resId);
        }

        @Override
        public void apply(HomeBackgroundView homeBackgroundView, ResourceResolver resourceResolver, int resId) {
            homeBackgroundView.setSleepBackgroundColor(ResourceHelper.resolveColor(homeBackgroundView.getContext(), resourceResolver, resId));
        }
    }

    /**
     * Resolves its id to a color for the weight background.
     */
    public static class WeightColorSetter extends ViewConfigurator<HomeBackgroundView> {
        public WeightColorSetter(int resId) {
            super(resId);
        }

        @Override
        public void apply(HomeBackgroundView homeBackgroundView, ResourceResolver resourceResolver, int resId) {
            homeBackgroundView.setWeightBackgroundColor(ResourceHelper.resolveColor(homeBackgroundView.getContext(), resourceResolver, resId));
        }
    }
}
