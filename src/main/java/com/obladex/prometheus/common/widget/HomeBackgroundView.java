/*
 * Image view that shows a home-screen background chosen by mode: a drawable for activity mode and
 * a flat colour for sleep and weight. The three values come from styled attributes, and the two
 * colours fall back to colour resources. setMode swaps the displayed image. Each setter stores its
 * value but repaints only when its own mode is current, so a later setMode picks the value up.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.obladex.prometheus.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import unnamed.StyleableAttrs;

public class HomeBackgroundView extends ImageView {
  public static final int MODE_ACTIVITY = 0x65;
  public static final int MODE_SLEEP = 0x66;
  public static final int MODE_WEIGHT = 0x67;
  /**
   * Source-only marker for mode parameters; it declares no allowed values itself.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface ModeType {}

  public int mCurrentMode = MODE_ACTIVITY;
  public Drawable mActivityBackgroundDrawable;
  public int mSleepBackgroundColor;
  public int mWeightBackgroundColor;


  public HomeBackgroundView(Context context) {
    this(context, null);
  }

  public HomeBackgroundView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Both shorter constructors delegate here, so init runs once per instance.
   */
  public HomeBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    // Indexes 0, 1 and 2 are the activity drawable, the sleep colour and the weight colour. The
    // drawable has no fallback and may be null. recycle must come after the last read.
    TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.HomeBackgroundView);
    mActivityBackgroundDrawable = a.getDrawable(0);
    mSleepBackgroundColor = a.getColor(1, 
      ContextCompat.getColor(context, R.color.color_sleep));
    mWeightBackgroundColor = a.getColor(2,
      ContextCompat.getColor(context, R.color.color_weight));
    a.recycle();
    // Applies the default activity mode, so the view shows its drawable as soon as it is built.
    setMode(mCurrentMode);
  }

  public void setMode(@ModeType int mode) {
    // A value other than the three constants is stored but changes no image, and after that none
    // of the setters below repaints either.
    mCurrentMode = mode;
    if (mCurrentMode == MODE_ACTIVITY) {
      setImageDrawable(mActivityBackgroundDrawable);
    } else if (mCurrentMode == MODE_SLEEP) {
      // A new ColorDrawable is made on each call; nothing is cached.
      setImageDrawable(new ColorDrawable(mSleepBackgroundColor));
    } else if (mCurrentMode == MODE_WEIGHT) {
      setImageDrawable(new ColorDrawable(mWeightBackgroundColor));
    }
    invalidate();
  }

  public void setActivityBackgroundDrawable(Drawable drawable) {
    mActivityBackgroundDrawable = drawable;
    if (mCurrentMode == MODE_ACTIVITY) {
      setImageDrawable(mActivityBackgroundDrawable);
      invalidate();
    }
  }

  public void setSleepBackgroundColor(int color) {
    mSleepBackgroundColor = color;
    if (mCurrentMode == MODE_SLEEP) {
      setImageDrawable(new ColorDrawable(mSleepBackgroundColor));
      invalidate();
    }
  }

  public void setWeightBackgroundColor(int color) {
    mWeightBackgroundColor = color;
    if (mCurrentMode == MODE_WEIGHT) {
      setImageDrawable(new ColorDrawable(mWeightBackgroundColor));
      invalidate();
    }
  }
}
