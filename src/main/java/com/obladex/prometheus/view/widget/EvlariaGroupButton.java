package com.obladex.prometheus.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obladex.prometheus.R;

/**
 * The chart switch of a session's details: heart rate, elevation and heart rate summary, one
 * selected at a time.
 */
public class EvlariaGroupButton extends LinearLayout implements View.OnClickListener {

    public interface OnGroupButtonClickListener {
        void onHeartRateSelected();

        void onElevationSelected();

        void onHeartRateSummarySelected();
    }

    private final Button[] mButtons = new Button[3];
    private OnGroupButtonClickListener mListener;

    public EvlariaGroupButton(Context context) {
        this(context, null);
    }

    public EvlariaGroupButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int[] titles = {R.string.group_button_heart_rate, R.string.group_button_elevation,
                R.string.group_button_summary};
        for (int i = 0; i < mButtons.length; i++) {
            mButtons[i] = new Button(context);
            mButtons[i].setText(titles[i]);
            mButtons[i].setTag(i);
            mButtons[i].setOnClickListener(this);
            addView(mButtons[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        mButtons[0].setSelected(true);
    }

    public void setOnGroupButtonClickListener(OnGroupButtonClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        for (int i = 0; i < mButtons.length; i++) {
            mButtons[i].setSelected(i == index);
        }
        if (mListener == null) {
            return;
        }
        if (index == 0) {
            mListener.onHeartRateSelected();
        } else if (index == 1) {
            mListener.onElevationSelected();
        } else {
            mListener.onHeartRateSummarySelected();
        }
    }
}
