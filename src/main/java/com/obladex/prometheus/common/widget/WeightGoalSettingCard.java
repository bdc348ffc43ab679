/*
 * Goal-weight picker that maps each integer step of a range bar linearly onto a weight, with step
 * 0 at the current weight. init chooses the span and step size for the unit, resets an
 * out-of-range goal to the current weight, then sets the bar's limits, start step and thumb label.
 * Each bar change goes through initialGoal, which stores mCurrentWeightGoal and shows it, and
 * getWeightThumbSubString, which labels the thumb with how much to lose or gain. init uses views
 * looked up in setupViews, so those must already be set.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.MathUtils;
import com.obladex.prometheus.common.widget.rangebar.RangeBar;
import com.obladex.prometheus.common.widget.rangebar.WeightGoalRangeBar;

import java.math.RoundingMode;

import unnamed.AnalyticsTracker;
import unnamed.LocaleConfig;
import unnamed.RemoteLogger;

public class WeightGoalSettingCard extends AbsGoalSettingCard {
    /**
     * Span on each side of the current weight and step size per unit: ±50 with step 1 for the unit
     * labelled lbs, ±20 with step 0.1 for the unit labelled kg.
     */
    public static final int WEIGHT_RANGE_FOR_POUNDS = 50;
    public static final int WEIGHT_RANGE_FOR_KG = 20;
    public static final double PROGRESS_INTERVAL_FOR_POUNDS = 1;
    public static final double PROGRESS_INTERVAL_FOR_KG = 0.1;

    public double minValue;
    public double maxValue;
    public double progressInterval;
    public int weightUnit;
    public TextView weightGoalTv;
    public TextView weightGoalUnitTv;

    public WeightGoalRangeBar rangeBar;
    public double mCurrentWeight;
    public double mCurrentWeightGoal;
    public int mInitProgress;
    public double mInitWeightGoal;

    public WeightGoalSettingCard(Context context) {
        super(context);
    }

    public WeightGoalSettingCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeightGoalSettingCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private double convertProgressToWeight(int progress) {
        // Steps below zero give weights under the current weight. At 70 kg, step -15 gives 70 -
        // 1.5 = 68.5.
        return progress * progressInterval + mCurrentWeight;
    }

    private int convertWeightToProgress(double weight) {
        // The quotient is rounded to the nearest step, so a difference that is not a whole number
        // of steps moves to the closest step.
        return (int) Math.round((weight - mCurrentWeight) / progressInterval);
    }

    @Override
    public View onCreateView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.widget_setting_weight_goal_card, this, true);
    }

    @Override
    public void setupViews(View view) {
        super.setupViews(view);
        weightGoalTv = (TextView) view.findViewById(R.id.weight_goal_tv);
        weightGoalUnitTv = (TextView) view.findViewById(R.id.weight_goal_unit_tv);
        weightGoalUnitTv.setTextColor(Color.LTGRAY);
        rangeBar = (WeightGoalRangeBar) view.findViewById(R.id.rangeSeekbar);
        // Turning off state saving keeps the bar from saving its own progress, so the progress set
        // by init is what it shows.
        rangeBar.setSaveEnabled(false);
    }

    @Override
    public void setupEvents() {
        rangeBar.setProgressChangedListener(new RangeBar.ProgressChangedListener() {
            @Override
            public void onProgressChanged(RangeBar rangeBar, int progress) {
                // A callback reporting the starting step restores the starting goal but neither
                // logs nor tracks anything.
                initialGoal(progress == mInitProgress ? mInitWeightGoal : convertProgressToWeight(progress));
                WeightGoalRangeBar weightBar = (WeightGoalRangeBar) rangeBar;
                // Built after initialGoal because the label reads the goal just stored.
                weightBar.setGoalText(getWeightThumbSubString());
                if (progress == mInitProgress) {
                    return;
                }
                RemoteLogger.logInfo("GoalSettingCard", "onIndexChangeListener " + mCurrentWeightGoal);
                AnalyticsTracker.getInstance().trackEvent("edit_goal", "goal", "Weight");
            }
        });
    }

    public void init(int weightUnit, double currentWeight, double originWeightGoal) {
        RemoteLogger.logInfo("GoalSettingCard", "origin goal " + originWeightGoal);
        // weightUnit equal to LocaleConfig.sequence selects the branch shown as lbs. Every other
        // value is treated as kg.
        if (weightUnit == LocaleConfig.sequence) {
            minValue = currentWeight - WEIGHT_RANGE_FOR_POUNDS;
            maxValue = currentWeight + WEIGHT_RANGE_FOR_POUNDS;
            progressInterval = PROGRESS_INTERVAL_FOR_POUNDS;
            // Lower floor per unit. A current weight of 60 gives 10 in this branch, raised to 22.
            minValue = Math.max(minValue, 22.0);
        } else {
            minValue = currentWeight - WEIGHT_RANGE_FOR_KG;
            maxValue = currentWeight + WEIGHT_RANGE_FOR_KG;
            progressInterval = PROGRESS_INTERVAL_FOR_KG;
            minValue = Math.max(minValue, 10.0);
        }
        // A goal outside the span is replaced by the current weight, so the bar starts at step 0.
        if (originWeightGoal < minValue || originWeightGoal > maxValue) {
            originWeightGoal = currentWeight;
        }
        // The unit is set first because initialGoal and setCurrentWeight both format by it.
        setWeightUnit(weightUnit);
        initialGoal(originWeightGoal);
        mInitWeightGoal = originWeightGoal;
        // mCurrentWeight must be set before the conversions below, since they measure from it. At
        // 70 kg the span 50 to 90 becomes steps -200 to 200.
        setCurrentWeight(currentWeight);
        rangeBar.setMax(convertWeightToProgress(maxValue));
        rangeBar.setMin(convertWeightToProgress(minValue));
        // Taken from the goal after any reset. A goal of 68.5 kg at 70 kg gives -15, the step the
        // listener treats as unchanged.
        mInitProgress = convertWeightToProgress(mCurrentWeightGoal);
        rangeBar.setProgress(mInitProgress);
        rangeBar.setGoalText(getWeightThumbSubString());
    }

    public double getCurrentWeightGoal() {
        return mCurrentWeightGoal;
    }

    public void setWeightUnit(int unit) {
        weightUnit = unit;
    }

    /**
     * Stores the goal and shows it with 0 decimals for lbs and 1 for kg, rounding half up.
     */
    public void initialGoal(double weightGoal) {
        mCurrentWeightGoal = weightGoal;
        if (weightUnit == LocaleConfig.sequence) {
            weightGoalTv.setText(MathUtils.roundStr(weightGoal, 0, RoundingMode.HALF_UP));
        } else {
            weightGoalTv.setText(MathUtils.roundStr(weightGoal, 1, RoundingMode.HALF_UP));
        }

    }

    public void setCurrentWeight(double currentWeight) {
        mCurrentWeight = currentWeight;
        String currentWeightText;
        if (weightUnit == LocaleConfig.sequence) {
            // The unit suffix is appended without a space.
            currentWeightText = getResources().getString(R.string.current_weight) + " " + MathUtils.roundStr(currentWeight, 0, RoundingMode.HALF_UP) + "lbs";
            weightGoalUnitTv.setText("lbs");
        } else {
            currentWeightText = getResources().getString(R.string.current_weight) + " " + MathUtils.roundStr(currentWeight, 1, RoundingMode.HALF_UP) + "kg";
            weightGoalUnitTv.setText("kg");
        }
        rangeBar.setCurrentWeightText(currentWeightText);
    }

    private String getWeightThumbSubString() {
        StringBuilder weightThumbSubString = new StringBuilder();
        // A goal equal to the current weight is labelled as losing 0.
        if (mCurrentWeightGoal <= mCurrentWeight) {
            if (weightUnit == LocaleConfig.sequence) {
                weightThumbSubString.append(getResources().getString(R.string.lose_weight)).append(" ").append(MathUtils.roundStr(mCurrentWeight - mCurrentWeightGoal, 0, RoundingMode.HALF_UP)).append("lbs");
            } else {
                weightThumbSubString.append(getResources().getString(R.string.lose_weight)).append(" ").append(MathUtils.roundStr(mCurrentWeight - mCurrentWeightGoal, 1, RoundingMode.HALF_UP)).append("kg");
            }
        } else {
            if (weightUnit == LocaleConfig.sequence) {
                weightThumbSubString.append(getResources().getString(R.string.gain_weight)).append(" ").append(MathUtils.roundStr(mCurrentWeightGoal - mCurrentWeight, 0, RoundingMode.HALF_UP)).append("lbs");
            } else {
                weightThumbSubString.append(getResources().getString(R.string.gain_weight)).append(" ").append(MathUtils.roundStr(mCurrentWeightGoal - mCurrentWeight, 1, RoundingMode.HALF_UP)).append("kg");
            }
        }
        return weightThumbSubString.toString();
    }

    @Override
    public void refreshBarColor(int color){
        // Bar colour changes are forwarded to the range bar.
        rangeBar.setBarColor(color);
    }
}
