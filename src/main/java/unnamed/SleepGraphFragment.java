/*
 * Shows one day's sleep page in a pager. createView inflates the layout and caches its widgets.
 * bind then chooses one of three display states using the sleep and progress maps held by the
 * HomeDataLoader singleton, keyed by the page title. createView must run before bind, because
 * every state method writes to the cached widgets. A missing sleep entry triggers a load request
 * and stores a placeholder with load state 1. Later binds for that date then show the loading
 * state without requesting again.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.GraphLegendView;
import com.obladex.prometheus.common.widget.EvlariaSleepEmptyGraphView;
import com.obladex.prometheus.common.widget.EvlariaSleepGraphView;
import com.obladex.prometheus.common.widget.SimpleCircleProgressView;

import java.util.Arrays;

public class SleepGraphFragment extends PagerItemView {

    /**
     * Both data fields are overwritten on every bind, taken from the maps under the current title.
     */
    public DailySummary2 summary;
    public TextView loadingText;
    public TextView pointText;
    public EvlariaSleepEmptyGraphView emptyGraphView;
    public EvlariaSleepGraphView graphView;
    public GraphLegendView legendView;
    public SimpleCircleProgressView progressView;
    public SleepSessionDetail sleepData;

    public SleepGraphFragment(Context context) {
        super(context);
    }

    @Override
    public View createView(ViewGroup container) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.fragment_x_sleep_graph, container, false);
        loadingText = (TextView) view.findViewById(R.id.sleep_graph_loading_tv);
        pointText     = (TextView)                    view.findViewById(R.id.sleep_point_tv);
        emptyGraphView= (EvlariaSleepEmptyGraphView)   view.findViewById(R.id.misfitx_sleep_empty_graph_view);
        graphView     = (EvlariaSleepGraphView)        view.findViewById(R.id.sleep_graph_view);
        progressView  = (SimpleCircleProgressView)    view.findViewById(R.id.sleep_item_progress  );
        legendView    = (GraphLegendView)             view.findViewById(R.id.misfitx_sleep_legend_view);
        return view;
    }

    @Override
    public void bind() {
        String dateStr = getTitle();
        sleepData = (SleepSessionDetail) HomeDataLoader.getInstance().getSleepMap().get(dateStr);
        summary = (DailySummary2) HomeDataLoader.getInstance().getProgressMap().get(dateStr);
        if (sleepData == null) {
            /// set loading here
            HomeDataLoader.getInstance().addRequest(dateStr);
            // The placeholder is stored under the same key right after the request is queued. The
            // next bind for this date therefore takes the load-state-1 branch instead of queuing a
            // duplicate request.
            SleepSessionDetail loading = new SleepSessionDetail();
            loading.setLoadState(1);
            HomeDataLoader.getInstance().getSleepMap().put(dateStr, loading);
            showLoadingState();
        } else if (sleepData.getLoadState() == 1) {
            /// still loading, show loading
            showLoadingState();
        } else if (sleepData.getSleepSession() == null) {
            /// no session - show the empty graph
            showEmptyState();
        } else {
            /// we have data, show it
            showDataState();
        }
    }

    /**
     * INVISIBLE keeps a view's space in the layout, while GONE removes it. Here the progress ring
     * and points text keep their space, and the full graph and loading text drop out.
     */
    private void showEmptyState(){
        progressView.setVisibility(View.INVISIBLE);
        pointText   .setVisibility(View.INVISIBLE);
        emptyGraphView.setVisibility(View.VISIBLE);
        emptyGraphView.setGraphData(new ActivityGraphData(), false);
        // The five placeholder labels keep the legend row filled while no session exists.
        final String[] emptySessionLegends = new String [] {
                ".", ".", ".", ".", "."
        };
        legendView.setVisibility(View.VISIBLE);
        legendView.setLegends(Arrays.asList(emptySessionLegends));
        graphView.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
    }

    private void showLoadingState(){
        // Zero progress against a zero goal draws an empty ring. The third argument matches the
        // one used in showDataState.
        progressView.setProgressData(0,0, 102);
        progressView.setVisibility(View.VISIBLE);
        pointText   .setVisibility(View.INVISIBLE);
        loadingText  .setVisibility(View.VISIBLE);
        loadingText  .setText(getContext().getText(R.string.loading_message));
        graphView.setVisibility(View.INVISIBLE);
        legendView.setVisibility(View.INVISIBLE);
        emptyGraphView.setVisibility(View.GONE);
    }

    private void showDataState(){
        // summary must be non-null here, because its getters are called directly. A null progress
        // entry for this date throws NullPointerException.
        progressView.setProgressData(summary.getSleepSeconds(), summary.getSleepGoal(), 102);
        progressView.setVisibility(View.VISIBLE);
        // The seconds are widened to long for formatDurationHours. Appending "" turns the result
        // into a String for setText.
        pointText.setText(DateFormatter.formatDurationHours((long) summary.getSleepSeconds())+"");
        pointText.setVisibility(View.VISIBLE);
        graphView.setModel(sleepData.getSessionData());
        graphView.setVisibility(View.VISIBLE);
        // Here the empty graph is only made INVISIBLE and keeps its space, while showLoadingState
        // removes it with GONE.
        emptyGraphView.setVisibility(View.INVISIBLE);
        legendView.setLegends(sleepData.getSleepLegends());
        legendView.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.GONE);
    }

}
