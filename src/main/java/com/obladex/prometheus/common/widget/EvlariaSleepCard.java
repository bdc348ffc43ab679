/*
 * A vertical card that shows a sleep session's start and end times above a graph of its sleep
 * stages. All three views are filled from one SleepUIData by setValues.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.ui.home.uidata.SleepUIData;

public class EvlariaSleepCard extends LinearLayout {

    public TextView startTimeTv;
    public TextView endTimeTv;
    public EvlariaSleepGraphView sleepGraphView;

    public EvlariaSleepCard(Context context) {
        super(context);
        init(context, null);
    }

    public EvlariaSleepCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, Object attrs) {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.misfitx_sleep_card_view, this, true);

        // Fills the parent's width and wraps its height, with padding on the left, right and
        // bottom but none on top, all from the same dimension.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int padding = getResources().getDimensionPixelSize(R.dimen.story_card_sleep_card_padding);
        setPadding(padding, 0, padding, padding);
        setLayoutParams(lp);
        setOrientation(VERTICAL);
        startTimeTv = (TextView) findViewById(R.id.misfitx_sleep_card_start_time_tv);
        endTimeTv = (TextView) findViewById(R.id.misfitx_sleep_card_end_time_tv);
        sleepGraphView = (EvlariaSleepGraphView) findViewById(R.id.misfitx_sleep_card_graph_view);
    }

    public void setValues(SleepUIData detail) {
        // detail must not be null; its session data is handed to the graph view, which redraws.
        startTimeTv.setText(detail.getStartTimeStr());
        endTimeTv.setText(detail.getEndTimeStr());
        sleepGraphView.setModel(detail.getSessionData());
    }
}
