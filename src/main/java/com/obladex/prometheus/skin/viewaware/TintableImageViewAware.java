/*
 * Makes the tint color of TintableImageView follow the skin. When the layout sets the tint
 * attribute to a resource, that id is stored in an Attr. Each skin application resolves the color
 * through the skin and applies it as the tint.
 */
package com.obladex.prometheus.skin.viewaware;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.elvishew.okskin.ResourcesUtils;
import com.elvishew.okskin.Skin;
import com.elvishew.okskin.annotations.BindView;
import com.elvishew.okskin.skinaware.viewaware.Attr;
import com.elvishew.okskin.skinaware.viewaware.ViewAware;
import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.TintableImageView;

@BindView(TintableImageView.class)
public class TintableImageViewAware extends ViewAware<TintableImageView> {

  @Override
  public void obtainAttributes(Context context, TintableImageView view, AttributeSet attrs) {
    super.obtainAttributes(context, view, attrs);

    int tintColorResId = getAttrResId(context, attrs, R.attr.tintColor);
    // A zero id adds nothing, so the tint is then left out of skinning.
    if (tintColorResId != 0) {
      addAttr(new TintColorAttr(tintColorResId));
    }
  }

  static class TintColorAttr extends Attr<TintableImageView> {
    public TintColorAttr(int attrResId) {
      super(attrResId);
    }

    @Override
    protected void applySkin(TintableImageView view, Skin skin, int resId) {
      int tintColor = ResourcesUtils.getColor(view.getContext(), skin, resId);
      // ColorStateList.valueOf gives the same color for every view state, so the tint does not
      // vary with pressed or selected state.
      view.setTintColor(ColorStateList.valueOf(tintColor));
    }
  }
}
