/*
 * Story card for a heart-rate session that adds its own EcgView to the card's toggleable section.
 * It fills the shared card views with the heart-rate title, unit, icons and a delete label.
 * setupViews builds and hides the trace; refresh then feeds it a session's ECG values, heart rate
 * and subtitle, and applies the collapsed state last.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.obladex.prometheus.R;

import unnamed.SessionItemData;

public class HeartRateStoryCardView
  extends AbstractStoryCardView
{
  public EcgView ecgView;
  
  public HeartRateStoryCardView(Context context)
  {
    super(context);
  }
  
  public HeartRateStoryCardView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  public void refresh(SessionItemData sessionItem, boolean isHeadVisible, boolean isFooterVisible, boolean collapsed)
  {
    // the heart-rate colour and fixed values fill most flags; only isHeadVisible and
    // isFooterVisible come from the caller, passed in swapped order
    super.refresh(R.color.misfitx_heart_rate, false, true, isFooterVisible, isHeadVisible, false, true);
    // The ECG values go to the view for rescaling, so refresh relies on setupViews having created
    // ecgView first.
    ecgView.inputAndRescale(sessionItem.getEcgValues());
    mTopRightMainTv.setText(String.valueOf(sessionItem.getHeartRate()));
    mSubTitleTv.setText(sessionItem.getSubTitle());
    setCollapsed(collapsed, false, false);
  }
  
  @Override
  public void setupViews(Context context, AttributeSet attrs)
  {
    super.setupViews(context, attrs);
    ecgView = new EcgView(context);
    ecgView.setPointInX(context.getResources().getInteger(R.integer.point_in_x));
    // The trace height follows the screen: a 1920 px tall display gives 240 px, and the margin
    // below is a sixth of that, 40 px above and below.
    int ecgHeight = context.getResources().getDisplayMetrics().heightPixels / 8;
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ecgHeight);
    int margin = ecgHeight / 6;
    params.setMargins(0, margin, 0, margin);
    ecgView.setLayoutParams(params);
    // Inserted at index 1 of the toggleable layout, and starts out gone.
    mToggleLinearLayout.addView(ecgView, 1);
    ecgView.setVisibility(View.GONE);
    margin = (int)context.getResources().getDimension(R.dimen.story_card_action_button_margin);
    ((LinearLayout.LayoutParams)mShadowLayout.getLayoutParams()).setMargins(0, margin, 0, margin);
    mTopRightSubTv.setText(R.string.heart_rate_unit);
    mTitleTv.setText(R.string.estimated_pulse);
    setSessionIcon(R.drawable.ic_heart_rate_white, R.drawable.ic_heart_rate_gray);
    mShadowLayout.setVisibility(View.VISIBLE);
    mNumberView.setVisibility(View.GONE);
    mEditButton.setText(context.getString(R.string.delete));
  }
}
