/*
 * Reads the text color attribute from an InstructionView's XML attributes and, when one is
 * present, registers a decorator. When the decorator is bound later, it resolves that color
 * resource through a resolver and applies it as the view's text color.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;

import com.obladex.prometheus.common.widget.InstructionView;

@ProcessorTarget(InstructionView.class)
public class InstructionViewAttributeProcessor extends SkinView<InstructionView> {

    @Override
    public void applyAttributes(Context context, InstructionView view, AttributeSet attrs) {
        super.applyAttributes(context, view, attrs);

        // Read the text color resource from the attribute set.
        int textColorResId = readAttrResourceId(context, attrs, android.R.attr.textColor);
        // Zero is not a valid resource id, so no decorator is registered when the attribute yields
        // zero.
        if (textColorResId != 0) {
            addAction(new TextColorDecorator(textColorResId));
        }
    }

    public static class TextColorDecorator extends ViewConfigurator<InstructionView> {
        public TextColorDecorator(int resId) {
            super(resId);
        }

        @Override
        public void bindTo(InstructionView view, ResourceResolver resolver, int resId) {
            int color = ResourceHelper.resolveColor(view.getContext(), resolver, resId);
            view.setTextColor(color);
        }
    }
}
