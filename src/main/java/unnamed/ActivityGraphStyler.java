/*
 * Reads two optional color attributes for an activity graph view from its XML attributes and
 * registers one configurator for each attribute that names a resource. Each configurator later
 * resolves the color through ResourceHelper and passes it to the matching setter on the view.
 * parseAttributes must run first, because it is what hands the configurators to the base class
 * through addAttr.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.EvlariaActivityGraphView;

@ViewTag(EvlariaActivityGraphView.class)
public class ActivityGraphStyler extends SkinView<EvlariaActivityGraphView>{

    @Override
    public void parseAttributes(Context context, EvlariaActivityGraphView view, AttributeSet atts) {
        super.parseAttributes(context, view, atts);
        // Zero is not a valid resource id, so in that case no configurator is added and the view
        // keeps whatever activity color it already had.
        int activityColorId = getAttrResourceId(context, atts, R.attr.activityColor);
        if(activityColorId != 0){
            ActivityColorAttr attr = new ActivityColorAttr(activityColorId);
            addAttr(attr);
        }
        int gridLineColorId = getAttrResourceId(context, atts, R.attr.gridLineActivityColor);
        if(gridLineColorId != 0){
            GridLineColorAttr attr = new GridLineColorAttr(gridLineColorId);
            addAttr(attr);
        }
    }

    public static class ActivityColorAttr extends ViewConfigurator<EvlariaActivityGraphView>{

        public ActivityColorAttr(int attrId) {
            super(attrId);
        }

        @Override
        public void bindTo(EvlariaActivityGraphView view, ResourceResolver resources, int attributeId) {
            // The color is resolved on every bindTo call through the resolver passed in, not
            // stored in the configurator.
            int color = ResourceHelper.resolveColor(view.getContext(), resources, attributeId);
            view.setActivityColor(color);
        }
    }

    public static class GridLineColorAttr extends ViewConfigurator<EvlariaActivityGraphView>{

        public GridLineColorAttr(int attributeId) {
            super(attributeId);
        }

        @Override
        public void bindTo(EvlariaActivityGraphView view, ResourceResolver resources, int attributeId) {
            int color = ResourceHelper.resolveColor(view.getContext(), resources, attributeId);
            view.setGridLineColor(color);
        }
    }
}
