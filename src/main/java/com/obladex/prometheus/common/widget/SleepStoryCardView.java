/*
 * Sleep story card that adds a sleep detail card to the shared toggle layout and fills it on
 * refresh, hiding it when the session was detected automatically. Colors for the awake, light and
 * restful stages are read from layout attributes at setup. Setters replace those colors and also
 * forward them to mNumberView.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.obladex.prometheus.R;
import com.obladex.prometheus.ui.home.uidata.SleepUIData;

import unnamed.StyleableAttrs;

public class SleepStoryCardView extends AbstractStoryCardView {

    public int mAwakeSleepColor;
    public int mLightSleepColor;
    public int mRestfulSleepColor;

    /**
     * Created in setupViews and placed second in mToggleLinearLayout; it stays null before that.
     */
    public EvlariaSleepCard sleepCard;

    public SleepStoryCardView(Context context) {
        super(context);
    }

    public SleepStoryCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /*****************************
     * Setter
     ***************************/


    public void refresh(int currentSteps, SleepUIData sleepDetail, boolean animate, boolean isFitbitPresent, boolean showAchievements, boolean showEstimatedSleep, boolean showIosSyncingTime, boolean isViewPresent) {
        // The superclass refresh runs first and does not receive sleepDetail; sleepDetail and its
        // session must be non-null, or the next line throws.
        super.refresh(currentSteps, animate, isFitbitPresent, showAchievements, showEstimatedSleep, showIosSyncingTime, isViewPresent);

        // tracking method 2: sleep detected automatically
        boolean isAutoDetectMonitoringMode = sleepDetail.getSleepSession().getTrackingMethod() == 2;
        // Auto-detected sessions skip setValues, so the hidden card keeps whatever values it last
        // held.
        if(isAutoDetectMonitoringMode) {
            sleepCard.setVisibility(GONE);
            return;
        }
        else
            sleepCard.setVisibility(VISIBLE);

        sleepCard.setValues(sleepDetail);
    }

    public void setAwakeSleepColor(int awakeSleepColor) {
        mAwakeSleepColor = awakeSleepColor;
        mNumberView.setAwakeSleepColor(mAwakeSleepColor);
    }

    public void setLightSleepColor(int lightSleepColor) {
        mLightSleepColor = lightSleepColor;
        mNumberView.setLightSleepColor(mLightSleepColor);
    }

    public void setRestfulSleepColor(int restfulSleepColor) {
        mRestfulSleepColor = restfulSleepColor;
        mNumberView.setRestfulSleepColor(mRestfulSleepColor);
    }

    @Override
    public void setupViews(Context context, AttributeSet attrs) {
        super.setupViews(context, attrs);

        sleepCard = new EvlariaSleepCard(context);
        // Index 1 puts the card right after the layout's first child; addView throws
        // IndexOutOfBoundsException if the layout holds no children yet.
        mToggleLinearLayout.addView(sleepCard, 1);

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.AbstractStoryCardView);
        // Only the fields are set here; unlike the setters, nothing is passed on to mNumberView.
        mAwakeSleepColor = a.getColor(0, ContextCompat.getColor(context, R.color.graph_sleep_awake));
        mLightSleepColor = a.getColor(5, ContextCompat.getColor(context, R.color.graph_sleep_light));
        mRestfulSleepColor = a.getColor(9, ContextCompat.getColor(context, R.color.graph_sleep_restful));

        a.recycle();
    }
}
