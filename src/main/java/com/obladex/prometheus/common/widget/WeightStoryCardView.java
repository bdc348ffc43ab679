/*
 * Weight story card built on AbstractStoryCardView that adds a line chart and a loading label.
 * refresh runs the base refresh, then either hides the chart when the weight session came from the
 * MY_FITNESS_PAL source or fills it from the given WeightUIData. Only the chart path keeps that
 * data, so refreshLineChartViewAndSummary can later redraw the chart and summary from it.
 * dismissChartTips closes the chart tooltip.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.enums.SessionSource;
import com.obladex.prometheus.ui.home.uidata.WeightUIData;

public class WeightStoryCardView extends AbstractStoryCardView {

    public EvlariaLineChartView evlariaXLineChartView;
    public WeightUIData mWeightUIdata;
    public TextView loadingTextView;

    public WeightStoryCardView(Context context) {
        super(context);
    }

    public WeightStoryCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void inflateView(final Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the chart and loading label become children that setupViews can
        // find.
        inflater.inflate(R.layout.misfitx_story_weight_card_layout, this, true);
    }

    @Override
    public void setupViews(Context context, AttributeSet attrs) {
        super.setupViews(context, attrs);
        evlariaXLineChartView = findViewById(R.id.weight_card_chart_view);
        loadingTextView = findViewById(R.id.weight_card_chart_loading_tv);
    }


    public void refresh(final int dateOffset, final WeightUIData weightUIdata, final boolean nowFlag, final boolean highlightFlag, final boolean switchTrackerFlag, final boolean showDateFlag, final boolean refreshRTTextFlag, final boolean refreshBarFlag) {
        super.refresh(dateOffset, nowFlag, highlightFlag, switchTrackerFlag, showDateFlag, refreshRTTextFlag, refreshBarFlag);

        // weightUIdata and its weight session must be non-null here, because the source is read
        // without a check.
        if (isThirdPartyCard(weightUIdata)) {
            hideLineChart();
            // Clearing the data makes later refreshLineChartViewAndSummary calls do nothing for
            // this card.
            mWeightUIdata = null;
            // With the chart hidden, the number view gets bottom padding equal to the
            // action-button margin. With the chart shown, that padding is zero.
            mNumberView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.story_card_number_padding), 0, getResources().getDimensionPixelSize(R.dimen.story_card_action_button_margin));
        } else {
            mNumberView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.story_card_number_padding), 0, 0);
            refreshLineChartView(weightUIdata);
        }
    }

    private boolean isThirdPartyCard(WeightUIData weightUIData) {
        return weightUIData.getWeightSession().getSource() == SessionSource.MY_FITNESS_PAL;
    }

    private void hideLineChart() {
        loadingTextView.setVisibility(View.GONE);
        evlariaXLineChartView.setVisibility(View.GONE);
    }

    private void refreshLineChartView(WeightUIData weightUIdata) {
        mWeightUIdata = weightUIdata;
        // Null line values mean the data is not ready. The loading label shows and the chart turns
        // INVISIBLE, keeping its space, rather than GONE.
        if (weightUIdata.getLineValues() != null) {
            loadingTextView.setVisibility(View.GONE);
            evlariaXLineChartView.setDrawWeightLineOnly(true);
            evlariaXLineChartView.setVisibility(View.VISIBLE);
            // The highlight index comes from the week position in the UI data.
            evlariaXLineChartView.setHighLightPoint(weightUIdata.getIndexOfWeek());
            evlariaXLineChartView.setGraphData(weightUIdata.getDayLabels(), weightUIdata.getLabelInterval(),
                    weightUIdata.getLineValues(), weightUIdata.getLocalGoals(), 2, weightUIdata.getWeightUnit());
        } else {
            loadingTextView.setVisibility(View.VISIBLE);
            evlariaXLineChartView.setVisibility(View.INVISIBLE);
        }
    }

    public void refreshLineChartViewAndSummary() {
        // Does nothing unless the last refresh reached the chart path.
        if (mWeightUIdata != null) {
            refreshLineChartView(mWeightUIdata);
            this.getNumberView().setValues(mWeightUIdata.getSummaryString(), false, 2);
        }
    }

    public void dismissChartTips(){
        // The chart is null until setupViews has run, so the tooltip is only dismissed once it
        // exists.
        if (evlariaXLineChartView != null)
            evlariaXLineChartView.dismissLineTooltip();
    }
}
