/*
 * Skin binder for CircleProgressContentTextView. Besides the base attributes, it reads an activity
 * color attribute and a sleep color attribute. For each one that is set, it adds a styler that
 * keeps the attribute id. When the styler is later bound, it resolves that id to a color through
 * ResourceHelper with the current resolver and passes the color to the matching setter on the
 * view.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.CircleProgressContentTextView;

@BindsSkinView(CircleProgressContentTextView.class)
public class CircleProgressStyleBinder extends SkinView<CircleProgressContentTextView> {
    @Override
    public void applyAttributes(Context context, CircleProgressContentTextView circleProgressContentTextView, AttributeSet attributeSet) {
        super.applyAttributes(context, circleProgressContentTextView, attributeSet);
        int activityColor = getAttrValue(context, attributeSet, R.attr.circleProgressContentActivityColor);
        // A 0 value means the attribute is absent, so no styler is added for it; the sleep check
        // below follows the same rule.
        if (activityColor != 0) {
            addStyler(new ActivityColorStyler(activityColor));
        }
        int sleepColor = getAttrValue(context, attributeSet, R.attr.circleProgressContentSleepColor);
        if (sleepColor != 0) {
            addStyler(new SleepColorStyler(sleepColor));
        }
    }

    public static class SleepColorStyler extends ViewConfigurator<CircleProgressContentTextView> {
        /**
         * Stores the attribute id; bindTo gets it back and resolves it against whichever resolver
         * is current on each call.
         */
        public SleepColorStyler(int attrId) {
            super(attrId);
        }

        @Override
        public void bindTo(CircleProgressContentTextView viewTarget, ResourceResolver resourceResolver, int attrId) {
            viewTarget.setSleepValueColor(ResourceHelper.resolveColor(viewTarget.getContext(), resourceResolver, attrId));
        }
    }

    public static class ActivityColorStyler extends ViewConfigurator<CircleProgressContentTextView> {
        public ActivityColorStyler(int attrId) {
            super(attrId);
        }

        @Override
        public void bindTo(CircleProgressContentTextView viewTarget, ResourceResolver resourceResolver, int attrId) {
            viewTarget.setActivityValueColor(ResourceHelper.resolveColor(viewTarget.getContext(), resourceResolver, attrId));
        }
    }
}
