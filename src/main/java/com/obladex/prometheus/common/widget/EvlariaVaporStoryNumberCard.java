/*
 * Shows four value-and-unit text pairs in a horizontal row inflated from a layout. init binds the
 * eight text views, and each setter then updates all four pairs together. Array positions map 0 to
 * the pace pair, 1 to calories, 2 to heart rate and 3 to distance.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obladex.prometheus.R;

public class EvlariaVaporStoryNumberCard extends LinearLayout {

    public TextView mPaceValueView;
    public TextView mPaceUnitView;

    public TextView mCaloriesValueView;
    public TextView mCaloriesUnitView;

    public TextView mHeartRateValueView;
    public TextView mHeartRateUnitView;

    public TextView mDistanceValueView;
    public TextView mDistanceUnitView;

    public EvlariaVaporStoryNumberCard(Context context) {
        super(context);
        init();
    }

    public EvlariaVaporStoryNumberCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setTitleColor(int color){
        // Applies to the four value views only; units have their own setter.
        mPaceValueView.setTextColor(color);
        mCaloriesValueView.setTextColor(color);
        mHeartRateValueView.setTextColor(color);
        mDistanceValueView.setTextColor(color);
    }

    public void setUnitColor(int color){
        mPaceUnitView.setTextColor(color);
        mCaloriesUnitView.setTextColor(color);
        mHeartRateUnitView.setTextColor(color);
        mDistanceUnitView.setTextColor(color);
    }

    public void setValues(String[] values){
        // Accepts exactly four values; null or any other length is ignored without changing the
        // current text.
        if(values == null) return;

        if(values != null && values.length == 4){
            mPaceValueView.setText(values[0]);
            mCaloriesValueView.setText(values[1]);
            mHeartRateValueView.setText(values[2]);
            mDistanceValueView.setText(values[3]);
        }
    }

    public void setUnits(String[] units){
        // Unlike setValues, this accepts four or more units and ignores any extras; shorter arrays
        // change nothing.
        if(units == null) return;

        if(units == null ||( units != null && units.length < 4)){
            return;
        }

        mPaceUnitView.setText(units[0]);
        mCaloriesUnitView.setText(units[1]);
        mHeartRateUnitView.setText(units[2]);
        mDistanceUnitView.setText(units[3]);
    }

    private void init(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is attached to this view, so the findViewById lookups below find its
        // children. The inflation must therefore run first.
        inflater.inflate(R.layout.misfitx_vapor_story_card_number_layer, this, true);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Top and bottom padding come from two different dimensions; left and right padding are 0.
        setPadding(0, getResources().getDimensionPixelSize(R.dimen.story_card_number_padding), 0, getResources().getDimensionPixelSize(R.dimen.story_card_action_button_margin));

        // Full parent width and wrapped height, with the four pairs laid out side by side and
        // centred horizontally.
        setLayoutParams(params);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        mPaceValueView = (TextView) findViewById(R.id.story_number1_value);
        mPaceUnitView = (TextView) findViewById(R.id.story_number1_unit);


        mCaloriesValueView = (TextView) findViewById(R.id.story_number2_value);
        mCaloriesUnitView = (TextView) findViewById(R.id.story_number2_unit);

        mHeartRateValueView = (TextView) findViewById(R.id.story_number3_value);
        mHeartRateUnitView = (TextView) findViewById(R.id.story_number3_unit);

        mDistanceValueView = (TextView) findViewById(R.id.story_number4_value);
        mDistanceUnitView = (TextView) findViewById(R.id.story_number4_unit);
    }
}
