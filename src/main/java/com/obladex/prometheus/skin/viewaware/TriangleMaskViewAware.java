/*
 * Lets the color of TriangleMaskView follow the skin. It reads the backgroundColor attribute from
 * the layout and, when that gives a nonzero resource id, stores it in an Attr. On each skin
 * application, the Attr resolves the color through the skin and passes it to setColor.
 */
package com.obladex.prometheus.skin.viewaware;

import android.content.Context;
import android.util.AttributeSet;

import com.elvishew.okskin.ResourcesUtils;
import com.elvishew.okskin.Skin;
import com.elvishew.okskin.annotations.BindView;
import com.elvishew.okskin.skinaware.viewaware.Attr;
import com.elvishew.okskin.skinaware.viewaware.ViewAware;
import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.TriangleMaskView;

@BindView(TriangleMaskView.class)
public class TriangleMaskViewAware extends ViewAware<TriangleMaskView> {

    @Override
    public void obtainAttributes(Context context, TriangleMaskView view, AttributeSet attrs) {
        super.obtainAttributes(context, view, attrs);
        int backgroundColorResId = getAttrResId(context, attrs, R.attr.backgroundColor);
        // With a zero id no Attr is added, so the color stays as the view set it.
        if (backgroundColorResId != 0) {
            addAttr(new backgroundColorAttr(backgroundColorResId));
        }
    }

    static class backgroundColorAttr extends Attr<TriangleMaskView> {
        public backgroundColorAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(TriangleMaskView view, Skin skin, int resId) {
            int frontColor = ResourcesUtils.getColor(view.getContext(), skin, resId);
            view.setColor(frontColor);
        }
    }
}
