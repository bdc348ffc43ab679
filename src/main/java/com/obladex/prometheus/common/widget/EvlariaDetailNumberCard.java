/*
 * Shows a card of three values, each with a label beside it, in one of three layouts chosen by
 * mCardType: 0 shows distance, calories and steps, 1 shows sleep values, and 2 shows weight
 * values. Callers pass a 3×3 string grid to setData, pick units through refresh(Size2D),
 * refresh(UnitChangeEvent) or the unit setters, and pick colors through the setters. Most of these
 * paths end in refresh(), which rewrites the values, labels, background and text colors from the
 * current fields. Values arrive as strings, with "-" meaning no data. Distance and weight are
 * converted only at display time, so the conversions never write back into numberData.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.CalorieFoodUtils;
import com.obladex.prometheus.common.utils.MathUtils;
import com.obladex.prometheus.model.Profile;

import java.math.RoundingMode;

import unnamed.DensityUtil;
import unnamed.DrawableUtils;
import unnamed.LocaleConfig;
import unnamed.ProfileManager;
import unnamed.RemoteLogger;
import unnamed.Size2D;
import unnamed.TimeUtils;

public class EvlariaDetailNumberCard extends LinearLayout {

    public static final String TAG = "EvlariaXDetailNumberCard";

    //Card type
    public int mCardType = 0; //Activity, Sleep,  Weight
    //Day Count type
    public int mDayCountType = 0;
    //Graph type
    public int mGraphType = 1;
    public Context mContext;
    /**
     * Any value other than 0 is treated as kilometers by both getDistanceUnitStringResId and
     * getDistanceDataByUnit.
     */
    public int displayedDistanceUnit; // 0=miles, 1=kilometers
    /**
     * Compared against LocaleConfig.sequence: when equal, the raw value is shown with " lbs";
     * anything else converts it and appends " kg".
     */
    public int displayedWeightUnit;
    public Drawable mAwakeSleepDrawable;
    public Drawable mLightSleepDrawable;
    public Drawable mRestfulSleepDrawable;
    public int mCardActivityTabBackgroundColor;
    public int mCardDefaultTabBackgroundColor;
    public int mDefaultTabTxtColor;
    /**
     * Fallback text color for an mCardType outside 0..2. It is resolved during field
     * initialization, which runs after the LinearLayout constructor, so getContext() is already
     * set.
     */
    public final int DEFAULT_TAB_TXT_COLOR = ContextCompat.getColor(getContext(), R.color.summaryTxtColor);
    public int mActivityTabTxtColor;
    /**
     * The x1 views hold the values and the x2 views hold their labels, one pair per row.
     */
    public TextView tv_11;
    public TextView tv_12;
    public TextView tv_21;
    public TextView tv_22;
    public TextView tv_31;
    public TextView tv_32;
    /**
     * Indexed as numberData[cardType][row]; for type 0, row 0 is distance, row 1 calories and row
     * 2 steps. A "-" marks a missing value and is shown untouched.
     */
    public String[][] numberData = {{"-", "-", "-"}, {"-", "-", "-"}, {"-", "-", "-"}};
    public Profile mCurrentProfile;

    public EvlariaDetailNumberCard(Context context) {
        super(context);
        init(context, null);
    }

    public EvlariaDetailNumberCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        // Inflates the card layout into this view so that the six text views below can be found.
        mInflater.inflate(R.layout.misfitx_number_card, this, true);

        tv_11 = (TextView) findViewById(R.id.misfitx_number_card_text_11);
        tv_12 = (TextView) findViewById(R.id.misfitx_number_card_text_12);
        tv_21 = (TextView) findViewById(R.id.misfitx_number_card_text_21);
        tv_22 = (TextView) findViewById(R.id.misfitx_number_card_text_22);
        tv_31 = (TextView) findViewById(R.id.misfitx_number_card_text_31);
        tv_32 = (TextView) findViewById(R.id.misfitx_number_card_text_32);
        // mCardType is still 0 here, so only the activity labels are set, and the sleep drawables
        // loaded just below are not yet needed.
        refreshUnits();

        mAwakeSleepDrawable = ContextCompat.getDrawable(context, R.drawable.ic_sleep_awake_dot);
        mLightSleepDrawable = ContextCompat.getDrawable(context, R.drawable.ic_sleep_light_dot);
        mRestfulSleepDrawable = ContextCompat.getDrawable(context, R.drawable.ic_sleep_restful_dot);
        // The profile object is fetched once here, and getBmrCalories reads from it.
        mCurrentProfile = ProfileManager.getInstance().getProfile();
    }

    /**
     * Sets the three labels and their side drawables for the current card type; passing 0 for
     * every drawable id clears any dot left over from the sleep layout.
     */
    private void refreshUnits() {
        switch (mCardType) {
            case 0:
                tv_12.setText(mContext.getResources().getString(getDistanceUnitStringResId()));
                tv_22.setText(R.string.calories);
                tv_32.setText(R.string.steps);
                tv_12.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                tv_22.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                tv_32.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
            case 1:
                if (mDayCountType == 0) {
                    tv_12.setText(R.string.awake);
                    tv_22.setText(R.string.light);
                    tv_32.setText(R.string.restful);
                    if (mGraphType == 0) {
                        tv_12.setCompoundDrawablesWithIntrinsicBounds(mAwakeSleepDrawable, null, null, null);
                        // The dot padding is 2 dp converted to pixels, then truncated to an int.
                        tv_12.setCompoundDrawablePadding((int) DensityUtil.dpToPx(2.0F));
                        tv_22.setCompoundDrawablesWithIntrinsicBounds(mLightSleepDrawable, null, null, null);
                        tv_22.setCompoundDrawablePadding((int) DensityUtil.dpToPx(2.0F));
                        tv_32.setCompoundDrawablesWithIntrinsicBounds(mRestfulSleepDrawable, null, null, null);
                        tv_32.setCompoundDrawablePadding((int) DensityUtil.dpToPx(2.0F));
                    } else {
                        tv_12.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        tv_22.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        tv_32.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                } else {
                    tv_12.setText(R.string.lowest);
                    tv_22.setText(R.string.avg);
                    tv_32.setText(R.string.highest);
                    tv_12.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tv_22.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tv_32.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                break;
            case 2:
                tv_12.setText(R.string.lowest);
                tv_22.setText(R.string.avg);
                tv_32.setText(R.string.highest);
                tv_12.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                tv_22.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                tv_32.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
        }
    }

    private int getDistanceUnitStringResId() {
        if (displayedDistanceUnit == 0) {
            return R.string.miles;
        }
        return R.string.kilomiters;
    }

    /**
     * Stores both types and redraws everything; mDayCountType is not changed here, so call
     * setSummaryType first when it matters.
     */
    public void refresh(int cardType, int graphType) {
        RemoteLogger.logInfo(TAG, "refresh");
        this.mCardType = cardType;
        this.mGraphType = graphType;
        refresh();
    }

    public void refreshBackground() {
        switch (mCardType) {
            case 0:
                setBackgroundColor(mCardActivityTabBackgroundColor);
                break;
            case 1:
            case 2:
                setBackgroundColor(mCardDefaultTabBackgroundColor);
        }
    }

    public void refreshNumbers() {
        switch (mCardType) {
            case 0:
                tv_11.setText(getDistanceDataByUnit());
                String calories = numberData[0][1];
                // A missing calorie value falls back to the BMR estimate from the cached profile,
                // so the activity card still shows a calorie figure when it has no data.
                if ("-".equals(calories)) {
                    calories = String.valueOf(getBmrCalories());
                }
                tv_21.setText(calories);
                tv_31.setText(numberData[0][2]);
                break;
            case 1:
                tv_11.setText(numberData[1][0]);
                tv_21.setText(numberData[1][1]);
                tv_31.setText(numberData[1][2]);
                break;
            case 2:
                // Each weight cell is converted on its own, so a "-" in one cell leaves the others
                // intact.
                tv_11.setText(getWeightDataByUnit(numberData[2][0]));
                tv_21.setText(getWeightDataByUnit(numberData[2][1]));
                tv_31.setText(getWeightDataByUnit(numberData[2][2]));
                break;
        }

        adjustTextSize();
    }

    /**
     * If any of the three value views currently lays out on exactly two lines, all three are
     * scaled to 76% together so the rows keep one size. The check uses each view's line count from
     * its layout at the moment of the call.
     */
    private void adjustTextSize() {
        boolean isLine2 = false;
        if (tv_11.getLineCount() == 2) {
           isLine2 = true;
        }
        if (tv_21.getLineCount() == 2) {
            isLine2 = true;
        }
        if (tv_31.getLineCount() == 2) {
            isLine2 = true;
        }
        if (isLine2) {
            // The span covers the whole text. Because refreshNumbers sets plain strings first, the
            // reduction is applied once per refresh rather than stacking.
            SpannableString s = new SpannableString(tv_11.getText());
            s.setSpan(new RelativeSizeSpan(0.76f), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_11.setText(s);
            SpannableString s1 = new SpannableString(tv_21.getText());
            s1.setSpan(new RelativeSizeSpan(0.76f), 0, s1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_21.setText(s1);
            SpannableString s2 = new SpannableString(tv_31.getText());
            s2.setSpan(new RelativeSizeSpan(0.76f), 0, s2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_31.setText(s2);
        }
    }

    /**
     * Gathers age, weight in kilograms, height in centimeters and a 0/1 gender flag, then hands
     * them to CalorieFoodUtils; for example, a height of 1.75 m is passed as 175.0.
     */
    private int getBmrCalories() {
        int age = mCurrentProfile.getAge();
        double weight = mCurrentProfile.getWeightInKilogram();
        double height = mCurrentProfile.getHeightInMeter() * 100;
        // Any gender code other than 1 maps to 0.
        int gender = mCurrentProfile.getGender() == 1 ? 1 : 0;
        int bmr = CalorieFoodUtils.convertBodyNumericToCalories(age, weight, height, gender);
        return bmr;
    }

    /**
     * Returns the stored string unchanged for unit 0 or a "-" entry. Otherwise it parses the
     * string, converts it with TimeUtils.milesToKm and formats it to two decimals with HALF_UP. A
     * non-numeric entry other than "-" makes Double.valueOf throw NumberFormatException.
     */
    private String getDistanceDataByUnit() {
        if (displayedDistanceUnit == 0) {
            return numberData[0][0];
        }

        if (numberData[0][0].equals("-")) {
            return numberData[0][0];
        }
        double distance = Double.valueOf(numberData[0][0]);
        distance = TimeUtils.milesToKm(distance);
        String distanceStr = MathUtils.roundStr(distance, 2, RoundingMode.HALF_UP);
        return distanceStr;
    }

    private String getWeightDataByUnit(String weight) {
        if (weight.equals("-")) {
            return weight;
        }
        // Same flow as distance, except that the converted value keeps one decimal and every
        // result except "-" carries a unit suffix.
        if (displayedWeightUnit == LocaleConfig.sequence) {
            return weight + " lbs";
        }
        double convertedWeight = TimeUtils.lbsToKg(Double.valueOf(weight));
        String weightStr = MathUtils.roundStr(convertedWeight, 1, RoundingMode.HALF_UP);
        weightStr = weightStr + " kg";
        return weightStr;
    }

    /**
     * Applies one color to all six views, so values and labels always match.
     */
    public void refreshTxtColor() {
        int textColor = DEFAULT_TAB_TXT_COLOR;
        switch (mCardType) {
            case 0:
                textColor = mActivityTabTxtColor;
                break;
            case 1:
            case 2:
                textColor = mDefaultTabTxtColor;
                break;
        }
        tv_11.setTextColor(textColor);
        tv_12.setTextColor(textColor);
        tv_21.setTextColor(textColor);
        tv_22.setTextColor(textColor);
        tv_31.setTextColor(textColor);
        tv_32.setTextColor(textColor);
    }

    public void setActivityTabTxtColor(int color) {
        this.mActivityTabTxtColor = color;
        refreshTxtColor();
    }

    /**
     * Tints the awake dot and reruns refreshUnits so the new drawable is reattached; the dot only
     * shows in the sleep layout when mDayCountType and mGraphType are both 0.
     */
    public void setAwakeSleepColor(int color) {
        mAwakeSleepDrawable = DrawableUtils.tintDrawable(mAwakeSleepDrawable, color);
        refreshUnits();
    }

    public void setCardActivityTabBackgroundColor(int color) {
        this.mCardActivityTabBackgroundColor = color;
        refreshBackground();
    }

    public void setCardDefaultTabBackgroundColor(int color) {
        this.mCardDefaultTabBackgroundColor = color;
        refreshBackground();
    }

    public void refresh(Size2D size) {
        // Width carries the weight unit and height carries the distance unit.
        this.displayedWeightUnit = size.getWidth();
        this.displayedDistanceUnit = size.getHeight();
        refresh();
    }

    public void refresh(com.obladex.prometheus.common.event.UnitChangeEvent event) {
        this.displayedWeightUnit = event.getChangedWeightUnit();
        this.displayedDistanceUnit = event.getChangedDistanceUnit();
        refresh();
    }

    public void setData(String[][] data) {
        RemoteLogger.logInfo(TAG, "set data");
        // The array is kept by reference, so the caller's later changes to it show on the next
        // refresh. It needs at least three entries in each row that the current card type reads.
        this.numberData = data;
        if (data == null) {
            // A null grid becomes all dashes, so the card shows no data instead of failing.
            numberData = new String[][]{{"-", "-", "-"}, {"-", "-", "-"}, {"-", "-", "-"}};
        }
        refresh();
    }

    public void setDefaultTabTxtColor(int color) {
        this.mDefaultTabTxtColor = color;
        refreshTxtColor();
    }

    public void setDisplayedDistanceUnit(int displayedDistanceUnit) {
        // Only stores the unit; nothing updates until refresh() runs.
        this.displayedDistanceUnit = displayedDistanceUnit;
    }

    public void setDisplayedWeightUnit(int displayedWeightUnit) {
        this.displayedWeightUnit = displayedWeightUnit;
    }

    public void setLightSleepColor(int color) {
        mLightSleepDrawable = DrawableUtils.tintDrawable(mLightSleepDrawable, color);
        refreshUnits();
    }

    public void setRestfulSleepColor(int color) {
        mRestfulSleepDrawable = DrawableUtils.tintDrawable(mRestfulSleepDrawable, color);
        refreshUnits();
    }

    public void setSummaryType(int type) {
        // Stores the sleep summary type without redrawing; it takes effect on the next refresh.
        this.mDayCountType = type;
    }

    public void refresh() {
        // Numbers are set first so adjustTextSize sees the new values; the units, background and
        // colors then follow from the current fields.
        refreshNumbers();
        refreshUnits();
        refreshBackground();
        refreshTxtColor();
    }
}
