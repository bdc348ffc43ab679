/*
 * Computes a day's calorie figure from activity points, the profile's weight and a basal metabolic
 * rate. applyCalories fills in the day's full BMR on first use through calculateBmr, works out how
 * many hours of the day count, then stores the result of calculateCalories on the ActivityDay.
 * toMetUnits and fromMetUnits convert between raw values and whole steps of 2.5.
 */
package unnamed;

import com.obladex.prometheus.model.ActivityDay;
import com.obladex.prometheus.model.CalorieFactor;
import com.obladex.prometheus.model.Profile;

import java.math.BigDecimal;
import java.util.Calendar;

public class CalorieCalculator {

    private static final String[] METS_TYPE_NAME = { "5", "10", "15", "20", "30", "45", "1", "1.5", "2", "2.5", "3", "3.5", "4", "4.5", "5" };
    private static final int[][] METS_MAP = new int[][] {};

    public static void applyCalories(ActivityDay activityDay, CalorieFactor calorieFactor) {
        // A zero full BMR is treated as not yet computed, so it is filled in once from the current
        // profile and reused on later calls.
        if (activityDay.getFullBmrCalories() == 0d) {
            activityDay.setFullBmrCalories(CalorieCalculator.calculateBmr(ProfileManager.getInstance().getProfile()).doubleValue());
        }

        double totalHours = 24d;
        // For the current day only the hours elapsed since the start time count, so the BMR share
        // grows through the day; any other day uses all 24 hours.
        if (activityDay.getDate().equals(NetworkUtils.current.day)) {
            totalHours = TimeUtils.toHours(DateUtil.getNowSeconds() - NetworkUtils.current.startTime);
        }

        activityDay.setCalories(calculateCalories(activityDay.getPoints(),
                new BigDecimal(activityDay.getFullBmrCalories()),
                ProfileManager.getInstance().getProfile().getWeightInKilogram(),
                totalHours,
                calorieFactor).doubleValue());
    }

    /*
        BMR = [10 x weight (kg)] + [6.25 x height (cm)] - [5 x age (years)] + s

        s = -161 when the profile's gender is 1, otherwise +5
    */
    public static BigDecimal calculateBmr(Profile userProfile) {
        final int genderBmr = (userProfile.getGender() == 1) ? -161 : +5;
        int age =DateUtil.getYearsBetween(Calendar.getInstance().getTimeInMillis() / 1000, userProfile.getDateOfBirth());
        // Height is in meters here, so multiplying by 625 equals the 6.25 per centimeter of the
        // formula above; for example 1.8 m gives 1125.
        double bmr = userProfile.getWeightInKilogram() * 10d + userProfile.getHeightInMeter() * 625d - age * 5d + genderBmr;
        return new BigDecimal(bmr);
    }

    public static int toMetUnits(float value) {
        // Dividing by 2.5 and flooring gives whole steps: 7.0 gives 2.8 and then 2; negative input
        // floors downward, so -1 gives -0.4 and then -1.
        double afterDivide = value / 2.5d;
        return (int) Math.floor(afterDivide);
    }

    public static int fromMetUnits(int value) {
        // The int cast truncates, so 3 gives 7.5 and then 7; a round trip through toMetUnits can
        // lose up to 2.5.
        double afterMultiply = value * 2.5d;
        return (int) afterMultiply;
    }

    /*
        CALORIES = MIN(intense_activity, light_activity)

        intense_activity = [α x (points) x (weight / 60)] + [β x (hours_in_day) x (full_bmr_cal) / 24]
        light_activity   = γ x intense_activity + δ x (full_bmr_cal)
    */
    public static BigDecimal calculateCalories(int points, BigDecimal fullBmr, double weight, double totalHours, CalorieFactor calorieFactor) {
        float alpha = calorieFactor.getAlpha();
        float beta = calorieFactor.getBeta();
        float gamma = calorieFactor.getGamma();
        float delta = calorieFactor.getDelta();

        // Calories if Intense Activity
        final double intense = (alpha * points * (weight / 60)) + (beta * totalHours * fullBmr.doubleValue() / (double) 24);
        // Calories if Light Activity
        final double light = (gamma * intense) + (delta * fullBmr.doubleValue());
        // Worked example: alpha 1, points 60, weight 60, beta 1, 24 hours and BMR 1500 give
        // intense 60 + 1500 = 1560; with gamma 0.5 and delta 0.1, light is 780 + 150 = 930, and
        // the smaller value 930 is returned.
        final double calories = Math.min(intense, light);

        return new BigDecimal(calories);

    }

}
