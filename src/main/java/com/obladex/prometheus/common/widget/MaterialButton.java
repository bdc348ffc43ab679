/*
 * Button that applies an optional background tint from XML, a typeface from FontLoader, and a
 * disabled text colour. Below API 21 it also uses a fixed background shape and draws a shadow
 * drawable over itself on every frame. setButtonColor records that a tint has been set, and
 * hasButtonColor reports that flag.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.view.ViewCompat;

import com.obladex.prometheus.R;

import unnamed.FontLoader;
import unnamed.StyleableAttrs;
import unnamed.ThemeUtils;

public class MaterialButton extends AppCompatButton {

  public static final boolean PRE_LOLLIPOP = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;

  public boolean mHasButtonColor;

  public Drawable mShadowDrawable;

  public MaterialButton(Context context) {
    super(context);
    init(context, null);
  }

  public MaterialButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public MaterialButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  public boolean hasButtonColor() {
    return mHasButtonColor;
  }

  private void init(Context context, AttributeSet attrs) {
    // Set before the attributes are read, so a tint applied from them below lands on this
    // background.
    if (PRE_LOLLIPOP) {
      setBackgroundResource(R.drawable.btn_material_pre_lollipop_bg_shape);
    }

    final TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.MaterialButton);

    // Index 6 holds the button colour. Without it no tint is set and mHasButtonColor stays false.
    if (a.hasValue(6)) {
      setButtonColor(a.getColor(6, 0));
    }

    a.recycle();

    setTypeface(FontLoader.loadTypeface(context, 0));
  }

  @Override
  public void onDraw(Canvas canvas) {
    // The shadow is drawn after super, so it sits over the background and text. It is loaded on
    // first draw and cached, and its bounds are reset each frame to follow size changes.
    super.onDraw(canvas);

    if (PRE_LOLLIPOP) {
      if (mShadowDrawable == null) {
        mShadowDrawable =
          getResources().getDrawable(R.drawable.btn_material_pre_lollipop_bg_shadow);
      }
      mShadowDrawable.setBounds(0, 0, getWidth(), getHeight());
      mShadowDrawable.draw(canvas);
    }
  }

  public void setButtonColor(int color) {
    // ThemeUtils expands the colour into a state list, which is set as the background tint and
    // replaces any earlier tint.
    ViewCompat.setBackgroundTintList(this, ThemeUtils.createColorStateList(getContext(), color));
    mHasButtonColor = true;
  }

  @Override
  public void setTextColor(int color) {
    super.setTextColor(color);

    // After super the text colour is a single-colour, non-stateful list. It is rebuilt as a state
    // list whose disabled state uses the theme's secondary text colour, resolved through a
    // disabled variant below API 21. Passing a ColorStateList calls the other overload, so this
    // method does not recurse.
    ColorStateList colorStateList = getTextColors();
    if (colorStateList != null && !colorStateList.isStateful()) {
      int disabledTextColor;
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        disabledTextColor = ThemeUtils.resolveDisabledColor(getContext(),
          android.R.attr.textColorSecondary);
      } else {
        disabledTextColor = ThemeUtils.getThemeColor(getContext(),
          android.R.attr.textColorSecondary);
      }

      colorStateList = ThemeUtils.createDisabledStateList(colorStateList.getDefaultColor(),
        disabledTextColor);
      setTextColor(colorStateList);
    }
  }
}
