/*
 * Holds the app's stateless numeric formulas for activity data. They cover stride length from step
 * rate by piecewise-linear interpolation, daily calories from basal metabolic rate and activity
 * points, calories for one activity session, conversion between stored and displayed points, and
 * capped points for tagged activities. Calorie formulas read tuning values from a CalorieFactor
 * and body data from a Profile. calculateCalories also reads the current profile and today's
 * bounds from shared singletons and writes the results back into the ActivityDay.
 */
package com.obladex.prometheus.service;

import com.obladex.prometheus.common.UnitConverter;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.FactorManager;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.model.ActivityDay;
import com.obladex.prometheus.model.ActivitySession;
import com.obladex.prometheus.model.CalorieFactor;
import com.obladex.prometheus.model.DistanceFactor;
import com.obladex.prometheus.model.GoalLevel;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.model.TimeLineData;

import java.math.BigDecimal;
import java.util.Calendar;

public class AlgorithmUtil {

    public static final String TAG = "AlgorithmService";

    /**
     * Parallel to roundedRemainWalkArray by index: entries up to index 5 show minutes, the rest
     * show hours, so "1.5" at index 7 pairs with 90.
     */
    private static String[] roundedRemainWalkDisplayArray = {"5",
            "10", "15", "20", "30", "45", "1", "1.5", "2", "2.5", "3",
            "3.5", "4", "4.5", "5"};

    private static int[] roundedRemainWalkArray = {5, 10, 15, 20, 30,
            45, 60, 90, 120, 150, 180, 210, 240, 270, 300};

    private static int[][] activityPointsOfIntensityArray = {{6, 10, 26},
            {10, 22, 52}, {8, 20, 50}, {14, 18, 34}, {14, 24, 38},
            {22, 26, 36}};

    /**
     * Tolerance for comparing floats; calculateRsl treats any rate below it as zero.
     */
    public static final float FLOATING_POINT_ARITHMETIC_ACCEPTABLE_ERROR = 0.001F;

    /**
     * Interpolates linearly between the factor points at the found index and the next one. For
     * example, points (1.0, 0.6) and (2.0, 0.8) with sr 1.5 give 0.6 + 0.2 × 0.5 = 0.7. If no
     * segment is found, it returns the y value at index size()/2 − 1, the last one. Rates below
     * the tolerance return 0.
     */
    public static double calculateRsl(double sr, DistanceFactor distanceFactor) {
        double rsl = 0;

        if (sr < FLOATING_POINT_ARITHMETIC_ACCEPTABLE_ERROR) {
            // sr == 0
            return rsl;
        }

        int foundSRParam = distanceFactor.findSRParamIndex(sr);
        if (foundSRParam != -1) {
            float xi = distanceFactor.getXFactor(foundSRParam);
            float yi = distanceFactor.getYFactor(foundSRParam);
            float xi_1 = distanceFactor.getXFactor(foundSRParam + 1);
            float yi_1 = distanceFactor.getYFactor(foundSRParam + 1);

            rsl = (((yi_1 - yi) / (xi_1 - xi)) * (sr - xi)) + yi;
        } else {
            int lastIndex = distanceFactor.size() / 2 - 1;
            rsl = distanceFactor.getYFactor(lastIndex);
        }

        return rsl;
    }

    /**
     * Fills the day's full-day BMR from the current profile when it is still 0. For today it
     * counts hours since today's start; for any other day it counts 24 hours. It stores the result
     * of calculateCalorie as the day's calories.
     */
    public static void calculateCalories(ActivityDay activityDay, CalorieFactor savedCalorieFactor) {

        if (activityDay.getFullBmrCalories() == 0) {
            BigDecimal fullBmrCalorie = calculateFullDayBmr(ProfileService
                    .getInstance().getCurrentProfile());
            activityDay.setFullBmrCalories(fullBmrCalorie.doubleValue());
        }

        double hrs;
        if (activityDay.getDate().equals(PrometheusUtils.TODAY.day)) {
            hrs = UnitConverter.convertSecondToHour(DateUtil.getCurrentTimeInSeconds()
                    - PrometheusUtils.TODAY.startTime);
        } else {
            hrs = 24.0;
        }

        BigDecimal partialDayCalorie = AlgorithmUtil.calculateCalorie(
                activityDay.getPoints(),
                new BigDecimal(activityDay.getFullBmrCalories()),
                ProfileService.getInstance().getCurrentProfile().getWeightInKilogram(),
                hrs, savedCalorieFactor);
        activityDay.setCalories(partialDayCalorie.doubleValue());
    }

    /**
     * Computes 10 × weight(kg) + 625 × height(m) − 5 × age + 5, using −161 instead of +5 when
     * gender is 1. For example, 70 kg, 1.75 m, age 30, other gender: 700 + 1093.75 − 150 + 5 =
     * 1648.75.
     */
    public static BigDecimal calculateFullDayBmr(Profile profile) {

        int genderFactor = 5;
        if (profile.getGender() == 1) {
            genderFactor = -161;
        }

        long currentTime = Calendar.getInstance().getTimeInMillis() / 1000L;
        int ageInYears = DateUtil.intevalYears(currentTime, profile
                .getDateOfBirth());

        double bmr = 10d * profile.getWeightInKilogram()
                + 625d * profile.getHeightInMeter() - 5 * ageInYears
                + genderFactor;

        return new BigDecimal(bmr);
    }

    public static double calculateActivitySessionCalories(
            Profile profile, ActivitySession activitySession) {
        MLog.d(TAG, "calculate activity session calories");
        BigDecimal bmr = calculateFullDayBmr(profile);

        MLog.d(TAG, "full day bmr is " + bmr.doubleValue());

        CalorieFactor factor = FactorManager.readCalorieFactorsFromPreferences();

        MLog.d(TAG, "current points " + activitySession.getPoints());
        MLog.d(TAG, "duration " + activitySession.getDuration());
        float Q = factor.getQ();
        float R = factor.getR();
        MLog.d(TAG, "Q is " + Q);
        MLog.d(TAG, "R is " + R);
        // Adds an activity part, Q × display points (points / 2.5) scaled by weight/60, to a
        // resting part: R times the per-minute BMR times the session duration divided by 60.
        double result = Q * (activitySession.getPoints() / 2.5)
                * (profile.getWeightInKilogram() / 60d)
                + (activitySession.getDuration() / 60) * R
                * (bmr.doubleValue() / (24d * 60d));
        MLog.d(TAG, "result is " + result);
        return result;
    }

    public static int realPointForGoalLevel(int goalLevel) {
        return GoalLevel.getGoalValueForLevel(goalLevel);
    }

    /**
     * Rounds down: 26 real points is 10.4, shown as 10.
     */
    public static int convertRealPointToDisplayPoint(float realPoint) {
        return (int) Math.floor((double) realPoint / 2.5);
    }

    /**
     * Truncates to int: 3 display points give 7.5, stored as 7.
     */
    public static int convertDisplayPointToRealPoint(int displayPoint) {
        return (int) (displayPoint * 2.5);
    }

    public static BigDecimal calculateCalorie(int points,
                                              BigDecimal fullBmrCalorie, double weightInKilograms,
                                              double hours, CalorieFactor calorieFactor) {
        float alpha = calorieFactor.getAlpha();
        float beta = calorieFactor.getBeta();
        float gamma = calorieFactor.getGamma();
        float delta = calorieFactor.getDelta();

        // e is the activity energy (alpha × points × weight/60) plus beta times the share of the
        // full-day BMR for the elapsed hours.
        double e = points * alpha * (weightInKilograms / 60d)
                + beta * hours * fullBmrCalorie.doubleValue() / 24d;

        // The smaller of e and gamma × e + delta × BMR is used, so that second expression caps
        // large values.
        double calories = Math.min(
                e,
                gamma * e + delta * fullBmrCalorie.doubleValue());
        return new BigDecimal(calories);
    }

    /**
     * Get the Activity Energy Expenditure Estimate from the effort area and
     * weight.
     *
     * @param point          the effort area
     * @param weightInKg     the weight of a person
     * @param calorieFactor  the calorie factors
     * @return the Activity Energy Expenditure Estimate
     */
    public static double scaledAreeFromPoint(int point, double weightInKg,
                                             CalorieFactor calorieFactor) {
        return calorieFactor.getAlpha() * point * weightInKg / 60d;
    }

    /**
     * Steps are weighted by the type's points per step. For type 2, 800 steps gives 300. The
     * result is capped at duration/60 × 162, so a duration of 120 caps at 324 and the result stays
     * 300. Unlisted types return the raw point unchanged.
     */
    public static int calculateAcitivtyTaggedPoint(TimeLineData data, int activityType) {
        // Points per step depend on the tagged activity type; other types keep the raw point
        double pointPerStep;
        switch (activityType) {
            case 2:
                pointPerStep = 0.375;
                break;
            case 3:
            case 6:
                pointPerStep = 1;
                break;
            case 5:
                pointPerStep = 1.25;
                break;
            case 7:
                pointPerStep = 0.875;
                break;
            default:
                return data.getRawPoint();
        }
        double result = pointPerStep * data.getSteps();
        double capped = data.getDuration() / 60d * 162;
        return (int) Math.min(result, capped);
    }


}
