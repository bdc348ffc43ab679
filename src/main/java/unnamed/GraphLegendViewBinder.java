/*
 * Skin binder for GraphLegendView: when a view's attributes are applied it reads labelColor and,
 * if set, registers a configurator that later resolves that value to a color and sets it as the
 * legend's label color.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.GraphLegendView;

@SkinTarget(GraphLegendView.class)
public class GraphLegendViewBinder extends SkinView<GraphLegendView> {

    public static class LabelColorAttribute extends ViewConfigurator<GraphLegendView> {

        public LabelColorAttribute(int resId) {
            super(resId);
        }

        @Override
        public void bindTo(GraphLegendView view, ResourceResolver resolver, int value) {
            int color = ResourceHelper.resolveColor(view.getContext(), resolver, value);
            view.setLabelColor(color);
        }

    }

    @Override
    public void applyAttributes(Context context, GraphLegendView view, AttributeSet attrs) {
        super.applyAttributes(context, view, attrs);
        int labelColor = resolveAttr(context, attrs, R.attr.labelColor);
        // A zero result counts as unset, so no configurator is added and the label color stays as
        // it is.
        if (labelColor != 0) {
            addConfigurator(new LabelColorAttribute(labelColor));
        }
    }

}
