/*
 * Story card that shows a food entry over a background image loaded from a URI, with a delete
 * button that reports the card's tag to the edit-requested listener. setupViews finds the
 * background image view and the button, an inherited field, and always makes the button visible.
 * setUri stores the URI and loads it straight away, falling back to a food background drawable.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.imageloader.ImageLoader;
import com.obladex.prometheus.ui.home.uidata.FoodUIData;

public class FoodStoryCardView
  extends AbstractStoryCardView
{
  public ImageView backgroundView;
  public String uri;
  
  public FoodStoryCardView(Context context)
  {
    super(context);
  }
  
  public FoodStoryCardView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  /**
   * A null URI leaves the current background untouched; otherwise the image loader shows the URI
   * in backgroundView, so setupViews must have found that view first.
   */
  public void handleBackground()
  {
    if (uri != null) {
      ImageLoader.getInstance().displayImage(uri, backgroundView, R.drawable.food_day_bg);
    }
  }
  
  @Override
  public void inflateView(Context context)
  {
    ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.misfitx_story_food_card_layout, this, true);
  }
  
  public void refresh(int colorResId, FoodUIData foodItem, boolean isNumberVisible, boolean isEditVisible, boolean isFooterVisible, boolean isHeadVisible, boolean isNodataVisible, boolean areMainViewVisible)
  {
    super.refresh(colorResId, isNumberVisible, isEditVisible, isFooterVisible, isHeadVisible, isNodataVisible, areMainViewVisible);
  }
  
  public void setUri(String uri)
  {
    this.uri = uri;
    handleBackground();
  }
  
  @Override
  public void setupViews(Context context, AttributeSet attrs)
  {
    super.setupViews(context, attrs);
    backgroundView = ((ImageView)findViewById(R.id.food_card_background));
    mFoodDelButton = ((Button)findViewById(R.id.misfitx_story_card_food_del));
    // The card's tag is handed to the listener, so whoever creates the card identifies the entry
    // through setTag; with no listener registered the click does nothing.
    mFoodDelButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        if (FoodStoryCardView.this.getOnEditRequestedListener() != null) {
          FoodStoryCardView.this.getOnEditRequestedListener().onEditRequested(FoodStoryCardView.this.getTag());
        }
      }
    });
    mFoodDelButton.setVisibility(View.VISIBLE);
  }
}
