/*
 * Fills a WeightStoryCardView from a WeightUIData through one shared instance. renderWeightCard
 * sets the icons, colours, title, time, weight value and unit, and summary numbers, and it tags
 * the card with its data. The session source decides whether a footer naming the source is shown
 * and whether the edit button and shadow are hidden. refreshThirdCardView records that choice in
 * isThirdPart, and initialWeightCircleButton reads it into the collapse listener, so the two must
 * be called in that order.
 */
package com.obladex.prometheus.ui.home;

import android.content.Context;
import android.view.View;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.enums.SessionSource;
import com.obladex.prometheus.common.widget.AbstractStoryCardView;
import com.obladex.prometheus.common.widget.WeightStoryCardView;
import com.obladex.prometheus.model.WeightSession;
import com.obladex.prometheus.ui.home.uidata.WeightUIData;

import java.util.Locale;

public class WeightCardMaker {

    private static WeightCardMaker sDefaultInstance;
    /**
     * Holds the value from the most recent renderWeightCard call; each collapse listener keeps
     * the value from its own render.
     */
    private boolean isThirdPart;

    /**
     * The method is synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized WeightCardMaker getDefault() {
        if (sDefaultInstance == null) {
            sDefaultInstance = new WeightCardMaker();
        }
        return sDefaultInstance;
    }

    private WeightCardMaker() {}

    public void renderWeightCard(final Context mContext, final WeightStoryCardView cardView, final WeightUIData weightUIData, boolean showHeader, boolean showButton, boolean collapse) {
        cardView.setSessionIcon(R.drawable.ic_story_card_weight, R.drawable.ic_weight_story_collapse);
        cardView.refresh(R.color.misfitx_blue, weightUIData, true, showButton, false, showHeader, false, true);
        // The shadow is shown on every render, and refreshThirdCardView hides it again for
        // third-party sessions. This line must therefore come before that call, or the hidden
        // state would be overwritten.
        cardView.getShadowLayout().setVisibility(View.VISIBLE);
        cardView.getTitleTv().setText(mContext.getString(R.string.weight));
        cardView.getSubTitleTv().setText(weightUIData.getTimeString().toLowerCase(Locale.getDefault()));
        cardView.setCollapsed(collapse, false, false);

        cardView.getTopRightMainTv().setText(weightUIData.getWeightValueString());
        cardView.getTopRightSubTv().setText(weightUIData.getWeightUnitString());
        cardView.getTriangleIv().setColor(mContext.getResources().getColor(R.color.misfitx_blue));

        refreshThirdCardView(mContext, weightUIData, cardView);
        initialWeightCircleButton(cardView, mContext);

        cardView.getNumberView().setUnits(getWeightUnits(mContext), null);
        cardView.getNumberView().setValues(weightUIData.getSummaryString(), false, 2);
        // The tag lets later code read the WeightUIData back from the card view.
        cardView.setTag(weightUIData);
    }

    private void initialWeightCircleButton(final AbstractStoryCardView cardView, final Context mContext){
        cardView.getEventIv().setIsSetImageOffset(true);
        final boolean thirdPart = isThirdPart;
        cardView.setOnEventClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the current collapse state and passes along the third-party flag
                // captured when the card was rendered.
                cardView.setCollapsed(!cardView.isCollapsed(), thirdPart);
            }
        });
    }

    /**
     * These are the labels for the three summary numbers, in order: goal (lowercased), lowest and
     * highest.
     */
    private String[] getWeightUnits(Context mContext) {
        return new String[]{
                mContext.getString(R.string.goal).toLowerCase(Locale.getDefault()),
                mContext.getString(R.string.lowest),
                mContext.getString(R.string.highest)
        };
    }

    private void refreshThirdCardView(Context mContext, WeightUIData weightUIData, AbstractStoryCardView cardView){
        WeightSession weightSession = weightUIData.getWeightSession();
        switch (weightSession.getSource()) {
            case SessionSource.EVLARIA:

                // The first source shows no footer and counts as not third-party.
                cardView.getFooterView().setVisibility(View.GONE);
                isThirdPart = false;
                break;
            case SessionSource.MY_FITNESS_PAL:
                // Weight entered through MyFitnessPal
                cardView.getFooterView().setValues(R.drawable.ic_activities_myfitnesspal, mContext.getResources().getString(R.string.myfitnesspal));
                cardView.getFooterView().setVisibility(View.VISIBLE);
                isThirdPart = true;
                break;
        }

        // Third-party sessions lose the edit button and the shadow that renderWeightCard made
        // visible earlier.
        if(isThirdPart){
            hideEditButtonLayer(cardView);
        }
    }

    private void hideEditButtonLayer(AbstractStoryCardView cardView){
        cardView.getEditButton().setVisibility(View.GONE);
        cardView.getShadowLayout().setVisibility(View.GONE);
    }
}
