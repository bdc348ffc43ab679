/*
 * Skins a ListView's divider color and selector drawable from two optional XML attributes.
 * parseAttributes registers one configurator for each attribute it finds, and bindTo applies it
 * later.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ListView;

@ViewTag(ListView.class)
public class ListViewStyler extends SkinView<ListView>{

    @Override
    public void parseAttributes(Context context, ListView target, AttributeSet attrs) {
        super.parseAttributes(context, target, attrs);
        // An id of zero means no resource was given, so that attribute is left unskinned.
        int dividerId =  getAttrResourceId(context, attrs, AttrIds.okskin_divider);
        if(dividerId != 0){
            DividerAttr attr = new DividerAttr(dividerId);
            addAttr(attr);
        }
        int listSelectorId =  getAttrResourceId(context, attrs, AttrIds.okskin_listSelector);
        if(listSelectorId != 0){
            ListSelectorAttr attr = new ListSelectorAttr(listSelectorId);
            addAttr(attr);
        }
    }

    /**
     * This is a non-static inner class, so each instance holds a reference to the styler that
     * created it.
     */
    public class DividerAttr extends ViewConfigurator<ListView>{

        public DividerAttr(int attrId) {
            super(attrId);
        }

        @Override
        public void bindTo(ListView view, ResourceResolver resources, int attributeId) {
            // Setting a new divider resets its height, so the old height is restored
            int h = view.getDividerHeight();
            int color = ResourceHelper.resolveColor(view.getContext(), resources, attributeId);
            view.setDivider(new ColorDrawable(color));
            view.setDividerHeight(h);
        }
    }

    public class ListSelectorAttr extends ViewConfigurator<ListView>{

        public ListSelectorAttr(int attributeId) {
            super(attributeId);
        }

        @Override
        public void bindTo(ListView view, ResourceResolver resources, int attributeId) {
            // Unlike the divider, the selector is the resolved drawable used as is, not wrapped in
            // a color.
            view.setSelector(ResourceHelper.resolveDrawable(view.getContext(), resources, attributeId));
        }
    }

}
