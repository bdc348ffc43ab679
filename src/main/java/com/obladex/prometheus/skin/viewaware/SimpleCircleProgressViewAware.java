/*
 * Registers skin attributes for SimpleCircleProgressView. When the view's layout attributes are
 * read, each of five color attributes that resolves to a nonzero resource id gets its own Attr
 * object. When a skin is applied later, each Attr looks up its color through that skin and passes
 * it to the matching setter on the view. A color attribute the layout did not set gets no Attr, so
 * skin changes leave that color as it was.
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
import com.obladex.prometheus.common.widget.SimpleCircleProgressView;

/**
 * The annotation names the view class this aware is bound to.
 */
@BindView(SimpleCircleProgressView.class)
public class SimpleCircleProgressViewAware extends ViewAware<SimpleCircleProgressView> {

  @Override
  public void obtainAttributes(Context context, SimpleCircleProgressView view, AttributeSet attrs) {
    // Calling super first keeps the attributes the base ViewAware collects; without it, only the
    // five colors below would follow the skin.
    super.obtainAttributes(context, view, attrs);

    int activityColorResId =
        getAttrResId(context, attrs, R.attr.spv_progress_activity_color);
    // A zero id is treated as "not set": no Attr is added, so this color stays at the view's own
    // value under every skin.
    if (activityColorResId != 0) {
      addAttr(new ActivityColorAttr(activityColorResId));
    }

    int sleepColorResId = getAttrResId(context, attrs, R.attr.spv_progress_sleep_color);
    if (sleepColorResId != 0) {
      addAttr(new SleepColorAttr(sleepColorResId));
    }

    int backgroundCircleColor =
        getAttrResId(context, attrs, R.attr.spv_progress_circle_background_color);
    if (backgroundCircleColor != 0) {
      addAttr(new BackgroundCircleColor(backgroundCircleColor));
    }

    int backgroundColor = getAttrResId(context, attrs, R.attr.spv_progress_background_color);
    if (backgroundColor != 0) {
      addAttr(new BackgroundColor(backgroundColor));
    }

    int progressTxtColorResId = getAttrResId(context, attrs, R.attr.spv_progress_text_color);
    if (progressTxtColorResId != 0) {
      addAttr(new ProgressTxtColorAttr(progressTxtColorResId));
    }
  }

  /**
   * Each applySkin call resolves the color through the given skin, so one resource id can yield a
   * different color per skin.
   */
  static class ActivityColorAttr extends Attr<SimpleCircleProgressView> {
    public ActivityColorAttr(int attrResId) {
      super(attrResId);
    }

    @Override
    protected void applySkin(SimpleCircleProgressView view, Skin skin, int resId) {
      int progressColor = ResourcesUtils.getColor(view.getContext(), skin, resId);
      view.setActivityColor(progressColor);
    }
  }

  static class SleepColorAttr extends Attr<SimpleCircleProgressView> {
    public SleepColorAttr(int attrResId) {
      super(attrResId);
    }

    @Override
    protected void applySkin(SimpleCircleProgressView view, Skin skin, int resId) {
      int sleepColor = ResourcesUtils.getColor(view.getContext(), skin, resId);
      view.setSleepColor(sleepColor);
    }
  }

  /**
   * Drives the circle's background color through setCircleBackgroundColor, which is separate from
   * the color set by BackgroundColor below.
   */
  static class BackgroundCircleColor extends Attr<SimpleCircleProgressView> {
    public BackgroundCircleColor(int attrResId) {
      super(attrResId);
    }

    @Override
    protected void applySkin(SimpleCircleProgressView view, Skin skin, int resId) {
      int backgroundCircleColor = ResourcesUtils.getColor(view.getContext(), skin, resId);
      view.setCircleBackgroundColor(backgroundCircleColor);
    }
  }

  static class BackgroundColor extends Attr<SimpleCircleProgressView> {
    public BackgroundColor(int attrResId) {
      super(attrResId);
    }

    @Override
    protected void applySkin(SimpleCircleProgressView view, Skin skin, int resId) {
      int backgroundColor = ResourcesUtils.getColor(view.getContext(), skin, resId);
      // Uses setBackgroundColor, not setCircleBackgroundColor as in BackgroundCircleColor.
      view.setBackgroundColor(backgroundColor);
    }
  }

  static class ProgressTxtColorAttr extends Attr<SimpleCircleProgressView> {
    public ProgressTxtColorAttr(int attrResId) {
      super(attrResId);
    }

    @Override
    protected void applySkin(SimpleCircleProgressView view, Skin skin, int resId) {
      int progressTxtColor = ResourcesUtils.getColor(view.getContext(), skin, resId);
      view.setProgressTxtColor(progressTxtColor);
    }
  }
}
