/*
 * Adds four skinnable colors to the sleep story card: awake, light and restful sleep, plus the
 * content background. These are on top of whatever the parent SessionCardAware registers. Each
 * color attribute with a nonzero resource id becomes an Attr. When a skin is applied, the Attr
 * resolves the color through that skin and hands it to the card. The three sleep-stage Attrs cast
 * the view to SleepStoryCardView because their setters exist only there.
 * ContentBackgroundColorAttr works on any AbstractStoryCardView.
 */
package com.obladex.prometheus.skin.viewaware;

import android.content.Context;
import android.util.AttributeSet;

import com.elvishew.okskin.ResourcesUtils;
import com.elvishew.okskin.Skin;
import com.elvishew.okskin.annotations.BindView;
import com.elvishew.okskin.skinaware.viewaware.Attr;
import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.AbstractStoryCardView;
import com.obladex.prometheus.common.widget.SleepStoryCardView;

@BindView(SleepStoryCardView.class)
public class SleepStoryCardAware extends SessionCardAware {

  @Override
  public void obtainAttributes(Context context, AbstractStoryCardView view, AttributeSet attrs) {
    // Runs SessionCardAware's collection first, so the card's shared skin attributes are
    // registered alongside these four.
    super.obtainAttributes(context, view, attrs);

    int awakeSleepColorResId = getAttrResId(context, attrs, R.attr.awakeSleepColor);
    // A zero id means the layout did not set this color, so no Attr is added and skin changes
    // leave it untouched.
    if (awakeSleepColorResId != 0) {
      addAttr(new AwakeSleepColorAttr(awakeSleepColorResId));
    }
    int lightSleepColorResId = getAttrResId(context, attrs, R.attr.lightSleepColor);
    if (lightSleepColorResId != 0) {
      addAttr(new LightSleepColorAttr(lightSleepColorResId));
    }
    int restfulSleepColorResId = getAttrResId(context, attrs, R.attr.restfulSleepColor);
    if (restfulSleepColorResId != 0) {
      addAttr(new RestfulSleepColorAttr(restfulSleepColorResId));
    }
    int contentBackgroundColorResId = getAttrResId(context, attrs, R.attr.contentBackgroundColor);
    if (contentBackgroundColorResId != 0) {
      addAttr(new ContentBackgroundColorAttr(contentBackgroundColorResId));
    }
  }

  static class AwakeSleepColorAttr extends Attr<AbstractStoryCardView> {
    public AwakeSleepColorAttr(int attrResId) {
      super(attrResId);
    }

    @Override
    protected void applySkin(AbstractStoryCardView view, Skin skin, int resId) {
      int awakeSleepColor = ResourcesUtils.getColor(view.getContext(), skin, resId);
      // The cast throws ClassCastException if this Attr is ever applied to an
      // AbstractStoryCardView that is not a SleepStoryCardView.
      SleepStoryCardView sleepStoryCardView = (SleepStoryCardView) view;
      sleepStoryCardView.setAwakeSleepColor(awakeSleepColor);
    }
  }

  static class LightSleepColorAttr extends Attr<AbstractStoryCardView> {
    public LightSleepColorAttr(int attrResId) {
      super(attrResId);
    }

    @Override
    protected void applySkin(AbstractStoryCardView view, Skin skin, int resId) {
      int lightSleepColor = ResourcesUtils.getColor(view.getContext(), skin, resId);
      SleepStoryCardView sleepStoryCardView = (SleepStoryCardView) view;
      sleepStoryCardView.setLightSleepColor(lightSleepColor);
    }
  }

  static class RestfulSleepColorAttr extends Attr<AbstractStoryCardView> {
    public RestfulSleepColorAttr(int attrResId) {
      super(attrResId);
    }

    @Override
    protected void applySkin(AbstractStoryCardView view, Skin skin, int resId) {
      int restfulSleepColor = ResourcesUtils.getColor(view.getContext(), skin, resId);
      SleepStoryCardView sleepStoryCardView = (SleepStoryCardView) view;
      sleepStoryCardView.setRestfulSleepColor(restfulSleepColor);
    }
  }

  static class ContentBackgroundColorAttr extends Attr<AbstractStoryCardView> {
    public ContentBackgroundColorAttr(int attrResId) {
      super(attrResId);
    }

    @Override
    protected void applySkin(AbstractStoryCardView view, Skin skin, int resId) {
      int contentBackgroundColor = ResourcesUtils.getColor(view.getContext(), skin, resId);
      // No cast is needed because setContentBackgroundColor is called on AbstractStoryCardView
      // itself.
      view.setContentBackgroundColor(contentBackgroundColor);
    }
  }
}
