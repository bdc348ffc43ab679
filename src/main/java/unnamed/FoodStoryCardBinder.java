/*
 * Fills a story card with one food event: meal title, date shown with the event's offset, a
 * calorie figure, and a footer naming the data source. It also wires taps to toggle collapse.
 * bindFoodCard drives the whole path, calling bindToggleClick, bindFooter and the two array
 * builders, and stores the event as the card's tag. The item's numeric source picks the footer,
 * and only source 1000 shows the calorie number.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.MathUtils;
import com.obladex.prometheus.common.widget.AbstractStoryCardView;
import com.obladex.prometheus.model.FoodItem;

import java.math.RoundingMode;

public class FoodStoryCardBinder {
    public static FoodStoryCardBinder instance = null;

    /**
     * Lazily creates one shared binder; synchronization keeps concurrent first calls from making
     * two.
     */
    public synchronized static FoodStoryCardBinder getInstance(){
        if(instance == null){
            instance = new FoodStoryCardBinder();
        }

        return instance;
    }

    public void bindFoodCard(final Context context, final AbstractStoryCardView card, FoodEvent foodEvent, boolean isCollapsed) {

        card.setSessionIcon(R.drawable.ic_menu_story_food_white, R.drawable.ic_menu_story_food_black);
        card.refresh(R.color.misfitx_green, false, false, false, true, false, false);

        FoodItem foodItem = foodEvent.getItem();
        // The offset comes from the event rather than the item and is used only to format the
        // subtitle date.
        int timeZoneOffset = foodEvent.getTimezoneOffset();

        card.getToggleLinearLayout().setVisibility(View.VISIBLE);

        // A null meal name uses the fallback title string; otherwise the name fills the formatted
        // title.
        if (foodItem.getMealName() == null) {
            card.getTitleTv().setText(context.getResources().getString(R.string.foodcard_title_no_meal));
        } else {
            card.getTitleTv().setText(context.getResources().getString(R.string.foodcard_title, foodItem.getMealName()));
        }
        card.getTitleTv().setTextColor(context.getResources().getColor(R.color.black));
        card.getSubTitleTv().setText(DateUtil.formatDateWithOffset(foodItem.getTimestamp(), timeZoneOffset));

        card.getShadowLayout().setVisibility(View.VISIBLE);
        card.getNumberView().setUnits(buildUnits(context), null);
        // Units and values are three-slot arrays aligned by position, with only the middle slot
        // holding calories.
        card.getNumberView().setValues(buildValues(foodItem.getEnergeyConsumed()), true, 3);

        card.getTopRightMainTv().setVisibility(View.GONE);
        card.getTopRightSubTv().setVisibility(View.GONE);
        card.getNoStoryTv().setVisibility(View.GONE);
        card.getHalfLine().setVisibility(View.VISIBLE);
        card.getTotalLine().setVisibility(View.VISIBLE);
        // Sets the starting collapse state; the click listener bound below flips it afterwards.
        card.setCollapsed(isCollapsed, false, false, false);
        card.getEventIv().setIsSetImageOffset(true);

        card.setTag(foodEvent);

        bindToggleClick(context, card);
        bindFooter(context, foodItem, card);

        // Runs after bindFooter; source 1000, which gets the myfitnesspal footer, is the only
        // source whose calorie number stays visible.
        if (foodItem.getSource() == 1000) {
            card.getNumberView().setVisibility(View.VISIBLE);
        } else {
            card.getNumberView().setVisibility(View.GONE);
        }
    }

    public final void bindToggleClick(final Context context, final AbstractStoryCardView card) {
        card.setOnEventClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the collapsed state at click time, so each tap inverts whatever state the
                // card currently has.
                card.setCollapsed(!card.isCollapsed(), false, false, false);
            }
        });
    }

    public final void bindFooter(final Context context, final FoodItem foodItem, final AbstractStoryCardView card) {
        // Any source not listed hides the footer, as source 0 does.
        switch (foodItem.getSource()) {
            case 1001:
                card.getFooterView().setValues(R.drawable.ic_activities_runkeeper, context.getResources().getString(R.string.run_keeper));
                card.getFooterView().setVisibility(View.VISIBLE);
                break;
            case 1003:
                card.getFooterView().setValues(R.drawable.ic_activities_mapmyfitness, context.getResources().getString(R.string.map_my_fitness));
                card.getFooterView().setVisibility(View.VISIBLE);
                break;
            case 1000:
                card.getFooterView().setValues(R.drawable.ic_activities_myfitnesspal, context.getResources().getString(R.string.myfitnesspal));
                card.getFooterView().setVisibility(View.VISIBLE);
                break;
            default:
                card.getFooterView().setVisibility(View.GONE);
                break;
        }
    }

    public final String[] buildUnits(final Context context) {
        String[] units = new String[3];
        units[0] = "";
        units[1] = context.getResources().getString(R.string.calories);
        units[2] = "";
        return units;
    }

    public final String[] buildValues(double energyConsumed) {
        String[] values = new String[3];
        values[0] = "";
        // Asks MathUtils.roundStr for zero decimal places with RoundingMode.DOWN, which truncates
        // toward zero.
        values[1] = MathUtils.roundStr(energyConsumed, 0, RoundingMode.DOWN);
        values[2] = "";
        return values;
    }
}
