/*
 * A settings row with a title, an optional summary and a switch. A tap anywhere on the compound
 * layout flips the switch and reports the new state to a single registered listener. Only the
 * two-argument constructor runs init and then setupEvents. init is empty here; subclasses override
 * it to inflate a layout and call setupViews, which must finish before setupEvents looks up the
 * compound layout.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.appcompat.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obladex.prometheus.R;

public class ShineSettingToggleView extends LinearLayout {

    protected SwitchCompat mSwitchView;
    protected TextView titleTv;
    protected TextView summaryTv;
    protected OnCheckedToggleViewChangeListener listener;
    protected RelativeLayout compoundLayout;

    public interface OnCheckedToggleViewChangeListener {
        public void onCheckedChange(ShineSettingToggleView toggleView, boolean isChecked);
    }

    /**
     * Leaves every child field null. With this constructor isChecked returns false and setChecked
     * does nothing, but setEnabled needs compoundLayout.
     */
    public ShineSettingToggleView(Context context) {
        super(context);
    }

    public ShineSettingToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
        setupEvents();
    }

    public ShineSettingToggleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Subclasses inflate their layout here and call setupViews.
    public void init(Context context, AttributeSet attrs) {
    }

    public boolean isChecked() {
        return mSwitchView != null ? mSwitchView.isChecked() : false;
    }

    public void setChecked(boolean isChecked) {
        if (mSwitchView != null) {
            mSwitchView.setChecked(isChecked);
        }
    }

    /**
     * Attribute indices 3 and 4 default to true, so the summary and the switch show unless the XML
     * turns them off. A hidden switch still flips when the row is tapped.
     */
    protected void setupViews(TypedArray a) {
        mSwitchView = (SwitchCompat) findViewById(R.id.setting_toggle);
        titleTv = (TextView) findViewById(R.id.setting_toggle_title_tv);
        summaryTv = (TextView) findViewById(R.id.setting_toggle_summary_tv);
        String title = a.getString(0);
        String summary = a.getString(1);
        titleTv.setText(title);
        summaryTv.setText(summary);

        boolean enabledSummary = a.getBoolean(3, true);
        boolean enabledToggleView = a.getBoolean(4, true);
        enabledSummaryView(enabledSummary);

        if (!enabledToggleView) {
            mSwitchView.setVisibility(View.GONE);
        }

    }

    public void enabledSummaryView(boolean enabledSummary) {
        if (!enabledSummary) {
            summaryTv.setVisibility(View.GONE);
        } else {
            summaryTv.setVisibility(View.VISIBLE);
        }
    }

    public void setOnCheckedToggleViewChangeListener(OnCheckedToggleViewChangeListener listener) {
        this.listener = listener;
    }

    protected void setupEvents() {
        compoundLayout = (RelativeLayout) findViewById(R.id.compound_relative_layout);
        // The switch is flipped first, then the listener receives the new value: a checked switch
        // becomes unchecked and onCheckedChange gets false. Calling setChecked from code does not
        // reach the listener.
        compoundLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                    boolean currentState = mSwitchView.isChecked();
                    mSwitchView.setChecked(!currentState);
                    postChangedEvent(!currentState);
            }
        });
    }

    protected void postChangedEvent(boolean isChecked) {
        if (listener != null) {
            listener.onCheckedChange(this, isChecked);
        }
    }

    /**
     * Only enables or disables the clickable row. super.setEnabled is not called, so the view's
     * own enabled state does not change.
     */
    @Override
    public void setEnabled(boolean enabled) {
        compoundLayout.setEnabled(enabled);
    }

    public void setTitleText(String title) {
        if (titleTv != null)
            titleTv.setText(title);
    }

    public void setSummaryText(String summaryText) {
        if (summaryTv != null)
            summaryTv.setText(summaryText);
    }
}
