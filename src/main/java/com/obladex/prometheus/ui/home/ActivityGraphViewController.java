/*
 * Shows one day's activity graph, its legend and a points-versus-goal progress ring. The data
 * comes from three per-date maps held by the HomeDataLoader singleton, all keyed by the
 * controller's date. bindView reads the three entries and decides on the activity-graph entry
 * alone. If that entry is missing, it queues a load request, stores a loading placeholder and
 * shows the loading state; if it is present, it shows either the loading state or the full view,
 * depending on its load state. onCreateView has to run before bindView, because both display
 * helpers use the views it looks up.
 */
package com.obladex.prometheus.ui.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.GraphLegendView;
import com.obladex.prometheus.common.widget.EvlariaActivityGraphView;
import com.obladex.prometheus.common.widget.SimpleCircleProgressView;
import com.obladex.prometheus.service.HomeDataLoader;
import com.obladex.prometheus.ui.home.uidata.ActivityGraphData;
import com.obladex.prometheus.ui.home.uidata.NotableEventUIData;
import com.obladex.prometheus.ui.home.uidata.ProgressData;
import com.obladex.prometheus.ui.home.uidata.UIData;

import java.util.Arrays;

public class ActivityGraphViewController extends BaseHomeViewController {
    private ActivityGraphData mData;
    private ProgressData processedData;
    private NotableEventUIData eventUIData;

    private EvlariaActivityGraphView activityGraphView;
    private GraphLegendView legendView;
    private TextView loadingTv;
    private TextView activityTv;
    private TextView goalTv;
    private SimpleCircleProgressView activityProgressView;



    public ActivityGraphViewController(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup container) {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_x_activity_graph, container, false);
        activityGraphView = (EvlariaActivityGraphView) rootView.findViewById(R.id.misfitx_activity_graph_view);
        legendView = (GraphLegendView) rootView.findViewById(R.id.misfitx_activity_legend_view);
        loadingTv = (TextView) rootView.findViewById(R.id.activity_graph_loading_tv);
        activityTv = (TextView) rootView.findViewById(R.id.activity_point_tv);
        goalTv = (TextView) rootView.findViewById(R.id.activity_goal_tv);
        activityProgressView = (SimpleCircleProgressView) rootView.findViewById(R.id.activity_item_progress);
        return rootView;
    }

    @Override
    public void bindView() {
        String currentDate = getDate();
        mData = HomeDataLoader.getInstance().getActivityGraphDataHashMap().get(currentDate);
        processedData = HomeDataLoader.getInstance().getProgressDataHashMap().get(currentDate);
        eventUIData = HomeDataLoader.getInstance().getNotableEventUIDataHashMap().get(currentDate);

        // With no entry yet, a request is queued and a loading placeholder is stored in the shared
        // map. Later binds for the same date then take the else branch and keep showing the
        // loading state instead of queueing again.
        if (mData == null) {
            HomeDataLoader.getInstance().addNewRequest(currentDate);

            // Placeholder entry marked as loading (load state 1)
            ActivityGraphData data = new ActivityGraphData();
            data.setLoadState(UIData.LOAD_STATE_LOADING);
            HomeDataLoader.getInstance().getActivityGraphDataHashMap().put(currentDate, data);
            showLoading();
        } else {
            // An entry exists but is still the placeholder (or still loading), so the loading
            // state is shown again rather than real content.
            if (mData.getLoadState() == UIData.LOAD_STATE_LOADING) {
                showLoading();
            } else {
                refreshView();
            }
        }
    }

    private void showLoading() {
        // The ring is zeroed while loading, so it shows no progress from a previously bound day.
        activityProgressView.setProgressData(0, 0, 101);
        activityProgressView.setVisibility(View.VISIBLE);

        activityTv.setVisibility(View.GONE);
        goalTv.setVisibility(View.GONE);

        // INVISIBLE rather than GONE keeps the graph's space in the layout while its data is
        // absent.
        activityGraphView.setVisibility(View.INVISIBLE);
        // The legend gets five blank labels, so stale text from an earlier day is replaced before
        // the legend is hidden.
        String[] str = new String[] {"", "", "", "", ""};
        legendView.setLegends(Arrays.asList(str));
        legendView.setVisibility(View.INVISIBLE);
        loadingTv.setVisibility(View.VISIBLE);
    }

    private void refreshView() {
        legendView.setLegends(mData.getLegends());
        // The ring, point count and goal text all come from the progress entry, while the graph
        // and legend come from the activity-graph entry.
        activityProgressView.setProgressData(processedData.getActivityPoints(), processedData.getActivityGoal(), 101);
        activityTv.setText(String.valueOf(processedData.getActivityPoints()));
        // A goal of 1000, for example, is shown as "of 1000".
        goalTv.setText("of " + processedData.getActivityGoal());
        activityGraphView.setGraphData(mData, true);
        // The goal marker is placed only for an event whose type is 0 and whose event type is 2 or
        // 7. Any other event, or none at all, resets the marker position to 0.
        if (eventUIData != null && eventUIData.getType() == 0 && (eventUIData.getEventType() == 2 || eventUIData.getEventType() == 7))
            activityGraphView.setGoalXAxisPostion(eventUIData.getxAxisPositonRation());
        else
            activityGraphView.setGoalXAxisPostion(0);

        // Reverses every visibility change made by showLoading.
        loadingTv.setVisibility(View.GONE);
        activityTv.setVisibility(View.VISIBLE);
        goalTv.setVisibility(View.VISIBLE);
        activityProgressView.setVisibility(View.VISIBLE);
        legendView.setVisibility(View.VISIBLE);
        activityGraphView.setVisibility(View.VISIBLE);
    }
}
