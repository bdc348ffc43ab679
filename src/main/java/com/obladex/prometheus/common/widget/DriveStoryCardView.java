/*
 * Story card that shows a drive chart once data is ready and a loading text until then. refresh
 * passes the display flags to the base class, then switches between the chart and the loading
 * text. The switch depends on whether the summary has labels; when it does, every chart setting
 * from the summary goes to DriveChartView.setGraphData.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.ui.home.uidata.DriveUIData;

public class DriveStoryCardView extends AbstractStoryCardView {

    public DriveChartView driveChartView;
    public TextView loadingTextView;

    public DriveStoryCardView(Context context) {
        super(context);
    }

    public DriveStoryCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Both lookups need the card layout to be inflated into this view already; inflateView does
     * that with attachToRoot true.
     */
    @Override
    public void setupViews(Context context, AttributeSet attrs) {
        super.setupViews(context, attrs);
        driveChartView = (DriveChartView) findViewById(R.id.drive_card_chart_view);
        loadingTextView = (TextView) findViewById(R.id.drive_card_chart_loading_tv);
    }

    @Override
    public void inflateView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.misfitx_story_drive_card_layout, this, true);
    }

    /**
     * driveSummary must not be null, because its getters are called without a check.
     */
    public void refresh(int cardTitleResourceId, DriveUIData driveSummary, boolean showHeader,
                        boolean showFooter, boolean showDivider, boolean showIcon,
                        boolean showHeaderIcon, boolean showHeaderIconBackground) {
        super.refresh(cardTitleResourceId, showHeader, showFooter, showDivider, showIcon,
                showHeaderIcon, showHeaderIconBackground);

        refreshLineChartView(driveSummary);
    }

    private void refreshLineChartView(DriveUIData driveSummary) {
        // Labels are the only readiness test. If the labels are non-null but the line values are
        // null, the chart is still shown, and DriveChartView then draws only the grid and the goal
        // line.
        if (driveSummary.getDriveLabels() != null) {
            loadingTextView.setVisibility(View.GONE);
            driveChartView.setVisibility(View.VISIBLE);
            driveChartView.setGraphData(driveSummary.getDriveLabels(),
                    driveSummary.getLabelColorResId(),
                    driveSummary.getLabelInterval(),
                    driveSummary.getLineValues(),
                    driveSummary.getLineColorResId(),
                    driveSummary.getThresholdValue(),
                    driveSummary.getThresholdLineColorResId(),
                    driveSummary.getTopValue());
        } else {
            // GONE rather than INVISIBLE, so only one of the two views takes up space in the card.
            loadingTextView.setVisibility(View.VISIBLE);
            driveChartView.setVisibility(View.GONE);
        }
    }
}
