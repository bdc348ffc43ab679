/*
 * Shows up to three numbers side by side, each with a unit label and an optional left icon, in a
 * horizontal card inflated from a layout. Callers set it up with setUnits, which picks the slots
 * to show and stores the icon ids, and setValues, which fills the same slots by array length and
 * card type. The sleep tint methods later recolor the stored icons. The slot fields are named for
 * distance, calories and steps, but the sleep and weight card types reuse them for other figures.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obladex.prometheus.R;

import unnamed.AnalyticsTracker;
import unnamed.DateUtil;
import unnamed.ThemeUtils;

public class EvlariaStoryNumberCard extends LinearLayout {
	/**
	 * Icon resource ids last passed to setUnits, indexed like the units; null until then or after
	 * null was passed, in which case the sleep tint methods do nothing.
	 */
	public int[] mUnitIcons = null;
	/**
	 * Card type codes for setValues: only SLEEP and WEIGHT change how a three-value set is
	 * formatted, and every other code shows the strings unchanged.
	 */
	public static final int STORY_NUMBER_CARD_TYPE_ACTIVITY = 0;
	public static final int STORY_NUMBER_CARD_TYPE_SLEEP = 1;
	public static final int STORY_NUMBER_CARD_TYPE_WEIGHT = 2;
	public static final int STORY_NUMBER_CARD_TYPE_FOOD = 3;
	public static final int STORY_NUMBER_CARD_TYPE_DRIVE = 4;
	public EvlariaStoryNumberCard(Context context) {
		super(context);
		init(context, null);
	}

	public EvlariaStoryNumberCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * Both constructors end here, so the slot lookups always run after the layout is attached;
	 * they assume the inflated layout holds all nine ids. The padding set here overrides any
	 * padding from XML attributes, because it runs after the super constructor has read them.
	 */
	private void init(Context context, AttributeSet attrs) {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the layout's views become children of this LinearLayout and the
		// findViewById calls below can reach them.
		inflater.inflate(R.layout.misfitx_story_card_number_layer, this, true);

		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setPadding(0, getResources().getDimensionPixelSize(R.dimen.story_card_number_padding), 0, 
				getResources().getDimensionPixelSize(R.dimen.story_card_action_button_margin));
		setLayoutParams(params);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_HORIZONTAL);

		mDistanceValueView = (TextView) findViewById(R.id.story_number1_value);
		mDistanceUnitView = (TextView) findViewById(R.id.story_number1_unit);
		mCaloriesValueView = (TextView) findViewById(R.id.story_number2_value);
		mCaloriesUnitView = (TextView) findViewById(R.id.story_number2_unit);
		mStepsValueView = (TextView) findViewById(R.id.story_number3_value);
		mStepsUnitView = (TextView) findViewById(R.id.story_number3_unit);
		mDistanceUnitContainer = findViewById(R.id.story_number1_unit_container);
		mCaloriesUnitContianer = findViewById(R.id.story_number2_unit_container);
		mStepsUnitContianer = findViewById(R.id.story_number3_unit_container);

		// Taps on the value numbers only report an analytics action and do not change the card.
		mDistanceValueView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsTracker.getInstance().trackAction("home_activity_miles_clicked");
			}
		});
		mCaloriesValueView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsTracker.getInstance().trackAction("home_activity_calories_clicked");
			}
		});
		mStepsValueView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsTracker.getInstance().trackAction("home_activity_steps_clicked");
			}
		});
	}

	/**
	 * Picks the value views by array length, matching the slot layout that setUnits picks for the
	 * same length: one value goes to the middle slot, two go to the outer slots, and three fill
	 * all slots in order. A null array or any other length leaves all text unchanged, as do empty
	 * entries, apart from the first sleep value.
	 */
	public void setValues(String[] values, boolean isEmptyBlankMode, int storyNumberType) {
		if (values == null)
			return;
		switch (values.length) {
		case 0:
			break;
		case 1:
			mCaloriesValueView.setText(values[0]);
			break;
		case 2:
			mDistanceValueView.setText(values[0]);
			mStepsValueView.setText(values[1]);
			break;
		case 3:
			// Sleep values go through DateUtil.styleTimeUnits with true before display.
			if (storyNumberType == STORY_NUMBER_CARD_TYPE_SLEEP) {
				if (!TextUtils.isEmpty(values[0]))
					mDistanceValueView.setText(DateUtil
							.styleTimeUnits(values[0], true));
				else if(TextUtils.isEmpty(values[0])) {
					// Unlike the other slots, which keep their old text when empty, an empty first
					// sleep value is always written: blank when isEmptyBlankMode is set, otherwise
					// 0m.
					String emptyText = isEmptyBlankMode? "":"0m";
					mDistanceValueView.setText(emptyText);
				}
				if (!TextUtils.isEmpty(values[1]))
					mCaloriesValueView
							.setText(DateUtil.styleTimeUnits(values[1], true));
				if (!TextUtils.isEmpty(values[2]))
					mStepsValueView
							.setText(DateUtil.styleTimeUnits(values[2], true));
			} else if(storyNumberType == STORY_NUMBER_CARD_TYPE_WEIGHT){
				// Weight values get their kg or lbs suffix shrunk by
				// convertWeightCardFormatString.
				if (!TextUtils.isEmpty(values[0]))
					mDistanceValueView
							.setText(convertWeightCardFormatString(values[0]));
				if (!TextUtils.isEmpty(values[1]))
					mCaloriesValueView
							.setText(convertWeightCardFormatString(values[1]));
				if (!TextUtils.isEmpty(values[2]))
					mStepsValueView
							.setText(convertWeightCardFormatString(values[2]));
			}else {
				// This branch, like the one- and two-value cases, shows the strings as given.
				if (!TextUtils.isEmpty(values[0]))
					mDistanceValueView.setText(values[0]);
				if (!TextUtils.isEmpty(values[1]))
					mCaloriesValueView.setText(values[1]);
				if (!TextUtils.isEmpty(values[2]))
					mStepsValueView.setText(values[2]);
			}
			break;
		default:
			break;
		}
	}

	// Shrinks the weight unit suffix ("kg" or "lbs") relative to the number
	private SpannableString convertWeightCardFormatString(String unitDisplayString){
		// Searches for kg before lbs and shrinks from the first match to the end of the string to
		// 70% size. For example, 72.5kg gives start 4 and end 6, so only kg is scaled. Matching is
		// case-sensitive and any text after the suffix is shrunk too. A string with neither suffix
		// comes back with no span.
		SpannableString spannableString = new SpannableString(unitDisplayString);
		int start = unitDisplayString.indexOf("kg");
		if(start == -1){
			start = unitDisplayString.indexOf("lbs");
		}
		if(start != -1){
			RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.7f);
			int end = unitDisplayString.length();
			spannableString.setSpan(relativeSizeSpan, start, end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableString;
	}

	/**
	 * Sets which slots show, with their unit text and icons, by the length of units, and stores
	 * unitIcons for the sleep tint methods. A non-null unitIcons must have at least as many
	 * entries as units, read at the same indices, while a null one clears all icons. A length
	 * above three changes nothing but the stored icons.
	 */
	public void setUnits(String[] units, int[] unitIcons) {
	    mUnitIcons = unitIcons;
		switch (units.length) {
		case 0:
			// With no units, every slot is GONE, so the card takes no width for them.
			mDistanceValueView.setVisibility(View.GONE);
			mDistanceUnitContainer.setVisibility(View.GONE);
			mCaloriesValueView.setVisibility(View.GONE);
			mCaloriesUnitContianer.setVisibility(View.GONE);
			mStepsValueView.setVisibility(View.GONE);
			mStepsUnitContianer.setVisibility(View.GONE);
			break;
		case 1:
			// The outer slots are INVISIBLE rather than GONE, so they keep their width and the
			// single middle slot stays between them.
			mDistanceValueView.setVisibility(View.INVISIBLE);
			mDistanceUnitContainer.setVisibility(View.INVISIBLE);
			mCaloriesValueView.setVisibility(View.VISIBLE);
			mCaloriesUnitContianer.setVisibility(View.VISIBLE);
			mStepsValueView.setVisibility(View.INVISIBLE);
			mStepsUnitContianer.setVisibility(View.INVISIBLE);
			mCaloriesUnitView.setText(units[0]);
			if(unitIcons != null)
			mCaloriesUnitView.setCompoundDrawablesWithIntrinsicBounds(
					unitIcons[0], 0, 0, 0);
			else
			    mCaloriesUnitView.setCompoundDrawablesWithIntrinsicBounds( 0, 0, 0, 0);
			break;
		case 2:
			mDistanceValueView.setVisibility(View.VISIBLE);
			mDistanceUnitContainer.setVisibility(View.VISIBLE);
			// With two units the middle slot is GONE, so the two outer slots close up around the
			// horizontal center.
			mCaloriesValueView.setVisibility(View.GONE);
			mCaloriesUnitContianer.setVisibility(View.GONE);
			mStepsValueView.setVisibility(View.VISIBLE);
			mStepsUnitContianer.setVisibility(View.VISIBLE);
			mDistanceUnitView.setText(units[0]);
			mStepsUnitView.setText(units[1]);
			if(unitIcons != null) {
			mDistanceUnitView.setCompoundDrawablesWithIntrinsicBounds(
					unitIcons[0], 0, 0, 0);
			mStepsUnitView.setCompoundDrawablesWithIntrinsicBounds(
					unitIcons[1], 0, 0, 0);
			} else {
			    mDistanceUnitView.setCompoundDrawablesWithIntrinsicBounds( 0, 0, 0, 0);
	            mStepsUnitView.setCompoundDrawablesWithIntrinsicBounds( 0, 0, 0, 0);
			}
			break;
		case 3:
			mDistanceValueView.setVisibility(View.VISIBLE);
			mDistanceUnitContainer.setVisibility(View.VISIBLE);
			mCaloriesUnitContianer.setVisibility(View.VISIBLE);
			mCaloriesValueView.setVisibility(View.VISIBLE);
			mStepsValueView.setVisibility(View.VISIBLE);
			mStepsUnitContianer.setVisibility(View.VISIBLE);
			mDistanceUnitView.setText(units[0]);
			mCaloriesUnitView.setText(units[1]);
			mStepsUnitView.setText(units[2]);
			if(unitIcons != null) {
			mDistanceUnitView.setCompoundDrawablesWithIntrinsicBounds(
					unitIcons[0], 0, 0, 0);
			mCaloriesUnitView.setCompoundDrawablesWithIntrinsicBounds(
					unitIcons[1], 0, 0, 0);
			mStepsUnitView.setCompoundDrawablesWithIntrinsicBounds(
					unitIcons[2], 0, 0, 0);
			} else {
                mDistanceUnitView.setCompoundDrawablesWithIntrinsicBounds( 0, 0, 0, 0);
                mCaloriesUnitView.setCompoundDrawablesWithIntrinsicBounds( 0, 0, 0, 0);
                mStepsUnitView.setCompoundDrawablesWithIntrinsicBounds( 0, 0, 0, 0);
            }
			break;
		default:
			break;
		}

	}

	/**
	 * Applies one color to all three value views, hidden or not.
	 */
	public void setTitleColor(int color) {
		mDistanceValueView.setTextColor(color);
		mCaloriesValueView.setTextColor(color);
		mStepsValueView.setTextColor(color);
	}

	public void setUnitColor(int color) {
		mDistanceUnitView.setTextColor(color);
		mCaloriesUnitView.setTextColor(color);
		mStepsUnitView.setTextColor(color);
	}
	/**
	 * Tints the icon at mUnitIcons[0] and sets it on the first unit view, replacing the untinted
	 * icon that setUnits put there. It needs setUnits to have stored a non-empty icon array, and
	 * otherwise does nothing; a later setUnits puts the untinted icon back.
	 */
	public void setAwakeSleepColor(int color) {
        if(mUnitIcons != null)
        {
            if(mUnitIcons.length != 0)
            {
                Drawable src = ContextCompat.getDrawable(getContext(), mUnitIcons[0]);
                if(src != null){
                    Drawable wrapped = ThemeUtils.tintDrawable(src, color);
                    mDistanceUnitView.setCompoundDrawablesWithIntrinsicBounds(wrapped, null, null, null);
                }
            }
        }
    }

    /**
     * Works like setAwakeSleepColor for the middle slot and mUnitIcons[1], and needs at least two
     * stored icons.
     */
    public void setLightSleepColor(int color) {
        if(mUnitIcons != null && mUnitIcons.length >= 2)
        {
                Drawable src = ContextCompat.getDrawable(getContext(), mUnitIcons[1]);
                if(src != null){
                    Drawable wrapped = ThemeUtils.tintDrawable(src, color);
                    mCaloriesUnitView.setCompoundDrawablesWithIntrinsicBounds(wrapped, null, null, null);
                }
        }
    }
    /**
     * Works like setAwakeSleepColor for the third slot and mUnitIcons[2], but only when exactly
     * three icons were stored.
     */
    public void setRestfulSleepColor(int color) {
        if(mUnitIcons != null && mUnitIcons.length == 3)
        {
                Drawable src = ContextCompat.getDrawable(getContext(), mUnitIcons[2]);
                if(src != null){
                    Drawable wrapped = ThemeUtils.tintDrawable(src, color);
                    mStepsUnitView.setCompoundDrawablesWithIntrinsicBounds(wrapped, null, null, null);
                }
        }
    }
	/**
	 * Slot views assigned once in init: the distance views use the story_number1 ids, calories
	 * number2, and steps number3.
	 */
	public TextView mDistanceValueView;
	public TextView mDistanceUnitView;
	public TextView mCaloriesValueView;
	public TextView mCaloriesUnitView;
	public TextView mStepsValueView;
	public TextView mStepsUnitView;
	public View mDistanceUnitContainer;
	public View mCaloriesUnitContianer;
	public View mStepsUnitContianer;
}
