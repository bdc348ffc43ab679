/*
 * Adds ListView skinning on top of the base ViewAware attributes: the okskin_divider and
 * okskin_listSelector layout attributes each become an Attr when they name a resource. On a skin
 * change, the divider is rebuilt as a solid color, and the selector drawable is reloaded for the
 * skin.
 */
package com.elvishew.okskin.skinaware.viewaware;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ListView;

import com.elvishew.okskin.R;
import com.elvishew.okskin.ResourcesUtils;
import com.elvishew.okskin.Skin;
import com.elvishew.okskin.annotations.BindView;

@BindView(ListView.class)
public class ListViewAware extends ViewAware<ListView> {

    @Override
    public void obtainAttributes(Context context, ListView view, AttributeSet attrs) {
        super.obtainAttributes(context, view, attrs);
        int dividerResId = getAttrResId(context, attrs, R.attr.okskin_divider);
        // Zero means the attribute was not declared, so that part of the list is left as inflated.
        if (dividerResId != 0) {
            addAttr(new DividerAttr(dividerResId));
        }
        int listSelectorResId = getAttrResId(context, attrs, R.attr.okskin_listSelector);
        if (listSelectorResId != 0) {
            addAttr(new ListSelectorAttr(listSelectorResId));
        }
    }

    public class ListSelectorAttr extends Attr<ListView> {

        public ListSelectorAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(ListView view, Skin skin, int resId) {
            // The selector is resolved for the given skin, so each skin can provide its own
            // pressed and focused highlight for the same resource id.
            Drawable selector = ResourcesUtils.getDrawable(view.getContext(), skin, resId);
            view.setSelector(selector);
        }
    }

    public class DividerAttr extends Attr<ListView> {

        public DividerAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        public void applySkin(ListView view, Skin skin, int resId) {
            // ListView.setDivider resets the divider height to the new drawable's intrinsic
            // height, which a ColorDrawable does not provide, so the current height is captured
            // here and restored after the swap.
            int dividerHeight = view.getDividerHeight();
            // The divider resource is read as a single color, so a state list used here
            // contributes only its default color.
            int dividerColor = ResourcesUtils.getColor(view.getContext(), skin, resId);
            view.setDivider(new ColorDrawable(dividerColor));
            view.setDividerHeight(dividerHeight);
        }
    }
}
