/*
 * Wraps a SeekBar with three text labels and forwards each progress change, as a plain int, to one
 * OnValueChangedListener. The left and right labels take the SeekBar's left and right padding, so
 * their text lines up with the ends of the track. All four constructors inflate the same layout
 * through initView.
 */
package com.obladex.prometheus.view.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obladex.prometheus.R;

public class HorizontalValueSeeker extends RelativeLayout {

    private SeekBar seekBar;
    private TextView leftIndicator;
    private TextView middleIndicator;
    private TextView rightIndicator;
    private OnValueChangedListener listener;

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // fromUser is not checked, so changes made through setValue are reported as well as
            // drags.
            if (listener != null) {
                listener.onValueChanged(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    private void initView(Context context) {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_horizontal_value_seeker, this);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(seekListener);
        leftIndicator = (TextView) findViewById(R.id.left_indicator);
        // Only the left padding is replaced; top, right and bottom stay as inflated, and the right
        // label below mirrors this on its right side.
        leftIndicator.setPadding(seekBar.getPaddingLeft(),
                leftIndicator.getPaddingTop(),
                leftIndicator.getPaddingRight(),
                leftIndicator.getPaddingBottom());
        middleIndicator = (TextView) findViewById(R.id.middle_indicator);
        rightIndicator = (TextView) findViewById(R.id.right_indicator);
        rightIndicator.setPadding(rightIndicator.getPaddingLeft(),
                rightIndicator.getPaddingTop(),
                seekBar.getPaddingRight(),
                rightIndicator.getPaddingBottom());
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        this.listener = listener;
    }

    public void setMaxValue(int value) {
        // The SeekBar's range starts at 0 by default, so the value runs from 0 to this maximum.
        seekBar.setMax(value);
    }

    public void setValue(int value) {
        // The SeekBar keeps progress between 0 and its max; e.g. 15 with a max of 10 gives 10, and
        // the listener hears the change.
        seekBar.setProgress(value);
    }

    public void setLeftIndicatorText(String text) {
        leftIndicator.setText(text);
    }

    public void setLeftIndicatorText(int stringRes) {
        leftIndicator.setText(stringRes);
    }

    public void setMiddleIndicatorText(String text) {
        middleIndicator.setText(text);
    }

    public void setMiddleIndicatorText(int stringRes) {
        middleIndicator.setText(stringRes);
    }

    public void setRightIndicatorText(String text) {
        rightIndicator.setText(text);
    }

    public void setRightIndicatorText(int stringRes) {
        rightIndicator.setText(stringRes);
    }

    public HorizontalValueSeeker(Context context) {
        super(context);
        initView(context);
    }

    public HorizontalValueSeeker(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    public HorizontalValueSeeker(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView(context);
    }

    @TargetApi(21)
    public HorizontalValueSeeker(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        initView(context);
    }

    public interface OnValueChangedListener {
        void onValueChanged(int value);
    }
}
