/*
 * Skin handler for RevealColorView. While attributes are applied, a non-zero revealColor resource
 * id from the XML is recorded as a RevealColorAttr, and an id of 0 adds nothing. Later, that
 * attribute resolves the id through the ResourceResolver to a color and sets it as the view's
 * reveal color.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.RevealColorView;

@HandlesView(RevealColorView.class)
public class RevealColorHandler extends SkinView<RevealColorView> {

    @Override
    public void applyAttributes(Context context, RevealColorView view, AttributeSet attrs) {
        super.applyAttributes(context, view, attrs);

        int revealColor = getAttributeResourceId(context, attrs, R.attr.revealColor);
        if (revealColor != 0) {
            addAttribute(new RevealColorAttr(revealColor));
        }
    }

    public static class RevealColorAttr extends ViewConfigurator<RevealColorView> {

        public RevealColorAttr(int resId) {
            super(resId);
        }

        @Override
        public void applyValue(RevealColorView view, ResourceResolver resourceResolver, int resId) {
            view.setRevealColor(ResourceHelper.resolveColor(view.getContext(), resourceResolver, resId));
        }
    }
}
