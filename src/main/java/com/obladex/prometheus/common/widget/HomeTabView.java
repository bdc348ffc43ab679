/*
 * Home-screen tab made of an icon and a label, inflated from a layout, whose text and icon can
 * come from XML attributes. It keeps one selected colour per tab type plus the current type. Every
 * setter stores its value and calls refreshTabColor, which tints both icon and label with the
 * colour for the current type, so the setters can be called in any order.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obladex.prometheus.R;

import unnamed.StyleableAttrs;

public class HomeTabView extends LinearLayout {
  public ImageView mTabIcon;
  public TextView mTabName;

  /**
   * 0, 1 and 2 select the activity, sleep and weight colours; the colour fields stay 0 until their
   * setters run.
   */
  public int mSelectedTabType = 0;
  public int mHomeTabSleepSelectedColor;
  public int mHomeTabWeightSelectedColor;
  public int mHomeTabActivitySelectedColor;

  public HomeTabView(Context context) {
    super(context);
    init(context, null);
  }

  public HomeTabView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public HomeTabView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    LayoutInflater.from(context).inflate(R.layout.widget_home_tab, this, true);
    mTabIcon = (ImageView) findViewById(R.id.home_tab_iv);
    mTabName = (TextView) findViewById(R.id.home_tab_tv);

    // The one-argument constructor passes null, so the tab keeps whatever text and icon the
    // inflated layout has.
    if (attrs != null) {
      TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.HomeTabView);
      // Index 4 is the label and index 3 the icon. A missing label sets null text, while a missing
      // icon keeps the layout's image.
      CharSequence name = a.getText(4);
      Drawable drawable = a.getDrawable(3);
      mTabName.setText(name);
      if (drawable != null) {
        mTabIcon.setImageDrawable(drawable);
      }
      a.recycle();
    }
  }

  public View getTabIconView() {
    return mTabIcon;
  }

  public View getTabNameView() {
    return mTabName;
  }

  private void refreshTabColor() {
    // Any type outside 0–2 matches no case and keeps this activity colour.
    int tabColor = mHomeTabActivitySelectedColor;
    switch (mSelectedTabType) {
      case 0:
        tabColor = mHomeTabActivitySelectedColor;
        break;
      case 1:
        tabColor = mHomeTabSleepSelectedColor;
        break;
      case 2:
        tabColor = mHomeTabWeightSelectedColor;
        break;
    }
    // SRC_IN replaces the icon's colours with tabColor while keeping its alpha shape.
    mTabIcon.setColorFilter(tabColor, PorterDuff.Mode.SRC_IN);
    mTabName.setTextColor(tabColor);
  }

  public void setHomeTabActivitySelectedColor(int color) {
    mHomeTabActivitySelectedColor = color;
    refreshTabColor();
  }

  public void setHomeTabSleepSelectedColor(int color) {
    mHomeTabSleepSelectedColor = color;
    refreshTabColor();
  }

  public void setHomeTabWeightSelectedColor(int color) {
    mHomeTabWeightSelectedColor = color;
    refreshTabColor();
  }

  public void setSelectedTabType(int type) {
    mSelectedTabType = type;
    refreshTabColor();
  }
}
