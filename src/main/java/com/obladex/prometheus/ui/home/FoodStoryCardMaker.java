/*
 * Shared renderer, reached through getDefault, that fills an AbstractStoryCardView for one logged
 * food entry held in FoodUIData. The title carries the meal name when there is one. The subtitle
 * shows the entry's hour and minute using the offset stored in the UI data. A three-slot number
 * row carries the calories, and the entry's source decides both the footer logo and whether that
 * row is shown.
 */
package com.obladex.prometheus.ui.home;

import android.content.Context;
import android.view.View;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.enums.SessionSource;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.MathUtils;
import com.obladex.prometheus.common.widget.AbstractStoryCardView;
import com.obladex.prometheus.model.FoodItem;
import com.obladex.prometheus.ui.home.uidata.FoodUIData;

import java.math.RoundingMode;

public class FoodStoryCardMaker {
    private static FoodStoryCardMaker sDefaultInstance;

    public static synchronized FoodStoryCardMaker getDefault() {
        if (sDefaultInstance == null) {
            sDefaultInstance = new FoodStoryCardMaker();
        }
        return sDefaultInstance;
    }

    private FoodStoryCardMaker() {
    }

    public void renderFoodCard(final Context mContext, final AbstractStoryCardView cardView, FoodUIData uiData,boolean collapse) {
        cardView.setSessionIcon(R.drawable.ic_menu_story_food_white, R.drawable.ic_menu_story_food_black);
        cardView.refresh(R.color.misfitx_green, false, false, false, true, false, false);
        FoodItem mFoodItem = uiData.getmFoodItem();
        int mTimezoneOffset = uiData.getmTimezoneOffset();
        cardView.getToggleLinearLayout().setVisibility(View.VISIBLE);
        // A null meal name selects the title string without a meal; otherwise the name is
        // formatted into the title.
        if(mFoodItem.getMealName() == null) {
        	cardView.getTitleTv().setText(mContext.getResources().getString(R.string.foodcard_title_no_meal));
        } else
        	cardView.getTitleTv().setText(mContext.getResources().getString(R.string.foodcard_title,mFoodItem.getMealName()));
        cardView.getTitleTv().setTextColor(mContext.getResources().getColor(R.color.black));
        // Uses the timezone offset carried in the UI data rather than reading one here.
        cardView.getSubTitleTv().setText(DateUtil.convertTimestampToHourAndMinuteFormat(mFoodItem.getTimestamp(), mTimezoneOffset));
        cardView.getShadowLayout().setVisibility(View.VISIBLE);
        cardView.getNumberView().setUnits(getFootCardUnits(mContext), null);
        // Values are set for every source, but the row stays visible only for the MY_FITNESS_PAL
        // source, as decided at the end of this method.
        cardView.getNumberView().setValues(wrapActivityCardNumberValues(mFoodItem.getEnergeyConsumed()), true, 3);
        cardView.getTopRightMainTv().setVisibility(View.GONE);
        cardView.getTopRightSubTv().setVisibility(View.GONE);
        cardView.getNoStoryTv().setVisibility(View.GONE);
        cardView.getHalfLine().setVisibility(View.VISIBLE);
        cardView.getTotalLine().setVisibility(View.VISIBLE);
        // The collapsed state comes from the caller on each render; the card maker keeps none.
        cardView.setCollapsed(collapse, false, false, false);
        cardView.getEventIv().setIsSetImageOffset(true);
        cardView.setTag(uiData);
        // Replaces the click listener on every render so it toggles the view passed in this call.
        setUpImageEvent(mContext, cardView);
        // Sets the footer for the item's source. It must run on every render because the card
        // view is recycled.
        refreshThirdCardView(mContext,mFoodItem,cardView);
        
        // myfitnesspal
        if(mFoodItem.getSource() == SessionSource.MY_FITNESS_PAL) {
        	cardView.getNumberView().setVisibility(View.VISIBLE);
        } else {
        	// Every other source, manual entries included, hides the number row even though its
        	// values were just filled.
        	cardView.getNumberView().setVisibility(View.GONE);
        }
    }


    private void setUpImageEvent(final Context mContext, final AbstractStoryCardView cardView) {
        cardView.setOnEventClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                cardView.setCollapsed(!cardView.isCollapsed(), false, false, false);
            }
        });
    }

    /**
     * Source 0 hides the footer, and 1000, 1001 and 1003 show a logo and name. Any other source
     * also hides the footer.
     */
    private void refreshThirdCardView(Context mContext, FoodItem mFoodItem, AbstractStoryCardView activityCardView) {
        switch (mFoodItem.getSource()) {
            case SessionSource.EVLARIA:// manual add
            	activityCardView.getFooterView().setVisibility(View.GONE);
                break;
            case SessionSource.MY_FITNESS_PAL://myfitnesspal
            	activityCardView.getFooterView().setValues(R.drawable.ic_activities_myfitnesspal, mContext.getResources().getString(R.string.myfitnesspal));
                activityCardView.getFooterView().setVisibility(View.VISIBLE);
                break;
            case SessionSource.RUN_KEEPER:// run keeper
            	activityCardView.getFooterView().setValues(R.drawable.ic_activities_runkeeper, mContext.getResources().getString(R.string.run_keeper));
                activityCardView.getFooterView().setVisibility(View.VISIBLE);
                break;
            case SessionSource.MAP_MY_FITNESS:// MAP_MY_FITNESS
            	activityCardView.getFooterView().setValues(R.drawable.ic_activities_mapmyfitness, mContext.getResources().getString(R.string.map_my_fitness));
                activityCardView.getFooterView().setVisibility(View.VISIBLE);
                break;
            // Hiding the footer for unlisted sources keeps a reused view from showing a previous
            // entry's logo.
            default:
                activityCardView.getFooterView().setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Three unit slots with only the middle one labeled; they line up position by position with
     * wrapActivityCardNumberValues, so both arrays must keep the same length and order.
     */
    private String[] getFootCardUnits(Context context) {
        return new String[] {
                "",
        		context.getResources().getString(R.string.calories),
        		""
        };
    }

    /**
     * Formats the calories with zero decimal places and RoundingMode.DOWN, so the fraction is
     * dropped: 349.8 becomes "349".
     */
    private String[] wrapActivityCardNumberValues(double value) {
        return new String[]{
        		"",
                MathUtils.roundStr(value, 0, RoundingMode.DOWN),
                ""
        };
    }
}
