/*
 * Reads the activated-color attribute from a HorizontalSingleActivator's XML attributes after the
 * base attributes are applied. When a resource is present, it registers a configurator that
 * resolves the color later through the resource resolver.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;

import com.obladex.prometheus.R;
import com.obladex.prometheus.view.widget.HorizontalSingleActivator;

@HandlesView(HorizontalSingleActivator.class)
public class HorizontalSingleActivatorBinder extends SkinView<HorizontalSingleActivator> {
    public class ActivatedColorStyler extends ViewConfigurator<HorizontalSingleActivator> {
        public ActivatedColorStyler(int actionId) {
            super(actionId);
        }

        @Override
        public void applyColor(HorizontalSingleActivator target, ResourceResolver resolver, int resId) {
            // The id given to the constructor arrives here as resId and is resolved against the
            // target's own context before it is set.
            target.setActivatedColor(ResourceHelper.resolveColor(target.getContext(), resolver, resId));
        }
    }

    @Override
    public void applyAttributes(Context context, HorizontalSingleActivator target, AttributeSet attrs) {
        super.applyAttributes(context, target, attrs);

        int activatedColor = getAttrResourceId(
                context,
                attrs,
                R.attr.hsa_activatedColor
        );

        // A zero id adds no configurator, which leaves the widget's activated color untouched.
        if (activatedColor != 0) {
            addConfigurator(new ActivatedColorStyler(activatedColor));
        }
    }
}
