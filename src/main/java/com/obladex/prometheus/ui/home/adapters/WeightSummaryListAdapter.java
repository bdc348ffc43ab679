/*
 * Renders each day of a weight summary list. The base StorySummaryListAdapter builds the rows and
 * calls bindData with each DailyWeightUIData, which fills the day name, date, a formatted weight
 * and a unit label. Stored weights are treated as pounds. They are shown unchanged for the US unit
 * system and converted to kilograms otherwise, so setWeightUnit must be called before the list
 * binds for the right unit to appear.
 */
package com.obladex.prometheus.ui.home.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obladex.prometheus.R;
import com.obladex.prometheus.app.Constants;
import com.obladex.prometheus.common.UnitConverter;
import com.obladex.prometheus.common.utils.MathUtils;
import com.obladex.prometheus.ui.home.uidata.DailyWeightUIData;

import java.math.RoundingMode;
import java.util.List;

public class WeightSummaryListAdapter extends StorySummaryListAdapter<DailyWeightUIData> {
    /**
     * Compared only against Constants.UNIT_SYSTEM_US; any other value means kilograms, both for
     * the number and for the label.
     */
    private int mWeightUnit;

    public WeightSummaryListAdapter(Context context, List<DailyWeightUIData> points, String title, View header, View footer) {
        super(context, points, title, header, footer);
    }

    @Override
    protected void bindData(ViewHolder holder, DailyWeightUIData point) {
        holder.dayNameTv.setText(point.getDayName());
        holder.dateTv.setText(point.getDate());
        holder.pointsTv.setText(getWeightValueByUnit(point.getWeight()));
        holder.unitTv.setText(getWeightUnitString());
    }
    /**
     * A zero or negative weight shows "-". Otherwise the value has one decimal, rounded half-up,
     * so 150.25 pounds in US units shows "150.3".
     */
    private String getWeightValueByUnit(double weight) {
        if (weight <= 0) {
            return "-";
        } else if ( mWeightUnit == Constants.UNIT_SYSTEM_US) {
            return MathUtils.roundStr(weight,1, RoundingMode.HALF_UP);
        } else {
            return MathUtils.roundStr(UnitConverter.convertPoundToKg(weight), 1,RoundingMode.HALF_UP);
        }
    }
    private String getWeightUnitString() {
        return mWeightUnit == Constants.UNIT_SYSTEM_US? "lbs" : "kg";
    }

    public void setWeightUnit(int weightUnit) {
        this.mWeightUnit = weightUnit;
    }

    public int getmWeightUnit() {
        return mWeightUnit;
    }

    @Override
    protected View buildListItemView(ViewGroup parent) {
        // Builds each row from the weight-specific layout, which must contain the day name, date,
        // points and unit text views that bindData fills.
        return LayoutInflater.from(mContext).inflate(R.layout.evlaria_summary_weight_list_item, parent, false);
    }
}
