/*
 * Draws a weekly or monthly summary line chart for the controller's date, reading SummaryService's
 * weekly map when viewType is 1 and its monthly map when it is 2. On a miss it queues a request
 * for that date and type and stores a loading placeholder in the same map. Once the data is
 * loaded, it sets the label interval on the cached object and passes it to the chart together with
 * the activity type and weight unit. The setters must therefore run before bindView. bindView also
 * registers the chart with TransparentClickHelper so that forwarded taps reach the chart, and
 * unbindView removes that registration.
 */
package com.obladex.prometheus.ui.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.EvlariaLineChartView;
import com.obladex.prometheus.service.SummaryDataRequest;
import com.obladex.prometheus.service.SummaryService;
import com.obladex.prometheus.ui.home.uidata.SummaryGraphData;
import com.obladex.prometheus.ui.home.uidata.UIData;

public class CurveGraphViewController extends BaseHomeViewController {

    private static final String TAG = "CurveGraphFragment";

    private SummaryGraphData mData;
    private int viewType; // 1: weekly, 2: monthly
    private int weightUnit;
    private int activityType;

    private EvlariaLineChartView lineChartView;
    private TextView loadingTv;

    public CurveGraphViewController(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup container) {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_x_curve_graph, container, false);
        lineChartView = (EvlariaLineChartView) rootView.findViewById(R.id.home_curve_graph_view);
        loadingTv = (TextView) rootView.findViewById(R.id.loading_tv);
        return rootView;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setActivityType(int graphType) {
        this.activityType = graphType;
    }

    @Override
    public void bindView() {
        String date = getDate();
        if (viewType == 1) {
            mData = SummaryService.getInstance().getWeeklySummaryGraphDatasHashMap().get(date);
        } else if (viewType == 2) {
            mData = SummaryService.getInstance().getMonthlySummaryGraphDatasHashMap().get(date);
        }

        if (mData == null) {
            // The request carries both the date and the view type, so the service knows which map
            // to fill.
            SummaryService.getInstance().addNewRequest(new SummaryDataRequest(date, viewType));
            // Placeholder entry marked as loading (load state 1)
            SummaryGraphData data = new SummaryGraphData();
            data.setLoadState(UIData.LOAD_STATE_LOADING);
            // The placeholder goes into the same map that was read, so the next bind finds it and
            // shows the loading state.
            if (viewType == 1) {
                SummaryService.getInstance().getWeeklySummaryGraphDatasHashMap().put(date, data);
            } else if (viewType == 2) {
                SummaryService.getInstance().getMonthlySummaryGraphDatasHashMap().put(date, data);
            }
            showLoading();
        } else {
            if (mData.getLoadState() == UIData.LOAD_STATE_LOADING) {
                showLoading();
            } else {
                // The interval is written into the shared cached object on each bind, before
                // showContent reads it back: 0 for weekly and 7 for monthly.
                if (viewType == 1)
                    mData.setLabelInterval(0);
                else if (viewType == 2)
                    mData.setLabelInterval(7);
                showContent();
            }
        }

        // Registered on every bind, whether loading or loaded, and removed by view in unbindView.
        // Taps are passed on with in-view coordinates.
        TransparentClickHelper.getInstance().registerClickObserverView(lineChartView, new TransparentClickHelper.OnViewClickListener() {
            @Override
            public void onClick(View view, int xInView, int yInView) {
                lineChartView.externalClickLineChartView(xInView, yInView);
            }
        });
    }

    private void showLoading() {
        loadingTv.setVisibility(View.VISIBLE);
        // Clears any chart drawn for a previous date while the new data loads.
        lineChartView.reset();
    }

    private void showContent() {
        loadingTv.setVisibility(View.GONE);

        lineChartView.setGraphData(mData.getDayLabels(), mData.getLabelInterval(), mData.getGraphValues(), mData.getGoals(), activityType, weightUnit);
        // A tooltip left over from earlier data is dismissed after the new values are set.
        lineChartView.dismissLineTooltip();
    }

    @Override
    public void unbindView() {
        TransparentClickHelper.getInstance().unregisterClickObserverView(lineChartView);
    }

    public void setWeightUnit(int weightUnit) {
        this.weightUnit = weightUnit;
    }
}
