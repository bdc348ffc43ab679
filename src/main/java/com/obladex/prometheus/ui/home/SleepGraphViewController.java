/*
 * Shows one day's sleep card on the home screen. bindView looks up the day's sleep UI data and
 * progress data in the HomeDataLoader caches, using the date string as the key, and then picks one
 * of three layouts: loading, empty or filled. When no sleep data is cached, it queues a load
 * request and caches a placeholder marked as loading. A later bind for the same date then shows
 * the loading state without sending another request. Each of the three show methods sets the
 * visibility of all six widgets, so what appears depends only on the last one called.
 */
package com.obladex.prometheus.ui.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.widget.GraphLegendView;
import com.obladex.prometheus.common.widget.EvlariaSleepEmptyGraphView;
import com.obladex.prometheus.common.widget.EvlariaSleepGraphView;
import com.obladex.prometheus.common.widget.SimpleCircleProgressView;
import com.obladex.prometheus.service.HomeDataLoader;
import com.obladex.prometheus.ui.home.uidata.ActivityGraphData;
import com.obladex.prometheus.ui.home.uidata.ProgressData;
import com.obladex.prometheus.ui.home.uidata.SleepUIData;
import com.obladex.prometheus.ui.home.uidata.UIData;

import java.util.Arrays;

public class SleepGraphViewController extends BaseHomeViewController {

    private static final String TAG = "SleepGraphFragment";

    private TextView loadingTv;
    private TextView sleepTv;
    private EvlariaSleepEmptyGraphView sleepEmptyGraphView;
    private EvlariaSleepGraphView sleepGraphView;
    private SimpleCircleProgressView sleepProgressView;
    private GraphLegendView legendView;

    /**
     * Progress for the bound date. It is read only in the filled layout, for the ring values and
     * the duration text.
     */
    private ProgressData processedData;
    private SleepUIData mData;

    public SleepGraphViewController(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup container) {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_x_sleep_graph, container, false);
        loadingTv = (TextView) rootView.findViewById(R.id.sleep_graph_loading_tv);
        sleepTv = (TextView) rootView.findViewById(R.id.sleep_point_tv);

        sleepEmptyGraphView = (EvlariaSleepEmptyGraphView) rootView.findViewById(R.id.misfitx_sleep_empty_graph_view);
        sleepGraphView = (EvlariaSleepGraphView) rootView.findViewById(R.id.sleep_graph_view);
        sleepProgressView = (SimpleCircleProgressView) rootView.findViewById(R.id.sleep_item_progress);
        legendView = (GraphLegendView) rootView.findViewById(R.id.misfitx_sleep_legend_view);
        return rootView;
    }

    @Override
    public void bindView() {
        final String date = getDate();
        // Both caches are keyed by the same date string, so the sleep data and the progress data
        // always refer to the same day.
        mData = HomeDataLoader.getInstance().getSleepUIDataHashMap().get(date);
        processedData = HomeDataLoader.getInstance().getProgressDataHashMap().get(date);

        if (mData == null) {
            // No data yet for this date: request it and store a placeholder in loading state
            HomeDataLoader.getInstance().addNewRequest(date);
            SleepUIData mockData = new SleepUIData();
            mockData.setLoadState(UIData.LOAD_STATE_LOADING);
            HomeDataLoader.getInstance().getSleepUIDataHashMap().put(date, mockData);
            showLoadingSleepContent();
        } else if (mData.getLoadState() == UIData.LOAD_STATE_LOADING) {
            showLoadingSleepContent();
        } else if (mData.getSleepSession() == null) {
            showEmptySleepContent();
        } else {
            showNoneEmptySleepContent();
        }
    }

    private void showLoadingSleepContent() {
        // The ring gets zero for both progress and goal while the data is loading.
        sleepProgressView.setProgressData(0, 0, 102);
        sleepProgressView.setVisibility(View.VISIBLE);

        // INVISIBLE, unlike GONE, still takes up layout space, so the text's place in the card is
        // kept.
        sleepTv.setVisibility(View.INVISIBLE);

        loadingTv.setVisibility(View.VISIBLE);
        loadingTv.setText(getContext().getText(R.string.loading_message));

        sleepGraphView.setVisibility(View.INVISIBLE);
        legendView.setVisibility(View.INVISIBLE);
        sleepEmptyGraphView.setVisibility(View.GONE);
    }

    private void showNoneEmptySleepContent() {
        sleepProgressView.setProgressData(processedData.getSleepSeconds(), processedData.getSleepGoal(), 102);
        sleepProgressView.setVisibility(View.VISIBLE);

        sleepTv.setText("" + DateUtil.convertSecondsToTimeDisplayFormatWithSec(processedData.getSleepSeconds()));
        sleepTv.setVisibility(View.VISIBLE);

        // The graph is drawn from the session data and the legend from the sleep legends, both
        // taken from the same SleepUIData.
        sleepGraphView.setModel(mData.getSessionData());
        sleepGraphView.setVisibility(View.VISIBLE);
        sleepEmptyGraphView.setVisibility(View.INVISIBLE);

        legendView.setLegends(mData.getSleepLegends());
        legendView.setVisibility(View.VISIBLE);

        loadingTv.setVisibility(View.GONE);
    }

    private void showEmptySleepContent() {
        sleepProgressView.setVisibility(View.INVISIBLE);
        sleepTv.setVisibility(View.INVISIBLE);
        sleepEmptyGraphView.setVisibility(View.VISIBLE);
        // The empty graph is given a new ActivityGraphData with no values filled in.
        sleepEmptyGraphView.setGraphData(new ActivityGraphData(), false);

        // Five "." entries keep the legend visible while there is no session to label.
        String[] noSleepLengend = {".", ".", ".", ".", "."};
        legendView.setVisibility(View.VISIBLE);
        legendView.setLegends(Arrays.asList(noSleepLengend));

        sleepGraphView.setVisibility(View.GONE);
        loadingTv.setVisibility(View.GONE);
    }
}
