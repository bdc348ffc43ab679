/*
 * Base FrameLayout for all settings cards, with a shared frame (title, summary, custom container,
 * bottom divider). inflateCard fixes the build order: inflate the frame, bind its views, add the
 * subclass's content from createContentView, then call bindViews. Subclasses must not use any
 * views before inflateCard runs.
 */
package com.obladex.prometheus.ui.device.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obladex.prometheus.R;

public class SettingsCard extends FrameLayout {

    public TextView titleView;
    public TextView summaryView;
    public FrameLayout customContainer;
    public View bottomDivider;


    // view creation

    public SettingsCard(Context context) {
        super(context);
    }

    public SettingsCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Final, so the frame views are always bound the same way before any subclass code runs.
     */
    public final void bindBaseViews() {
        titleView = (TextView)findViewById(R.id.title);
        summaryView = (TextView)findViewById(R.id.summary);
        customContainer = (FrameLayout)findViewById(R.id.custom_settings_container);
        bottomDivider = findViewById(R.id.bottom_divider);
    }

    public void bindViews() {
    }

    public View createContentView(ViewGroup parent) {
        // Returning null means the card has no custom body, and inflateCard skips adding one.
        return null;
    }

    public void inflateCard() {
        // attachToRoot is true, so the base layout becomes this card's child right away and
        // findViewById can find its views.
        LayoutInflater.from(getContext()).inflate(R.layout.card_base_settings, this, true);
        bindBaseViews();
        View contentView = createContentView(customContainer);
        if(contentView != null) {
            customContainer.addView(contentView);
        }
        // bindViews runs last, so subclasses can find views in both the frame and their own
        // content.
        bindViews();
    }


    // logics

    public void setBottomDividerVisible(boolean visible) {
        bottomDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setSummary(int resId) {
        // A resource id of 0 or less becomes null, which hides the summary. For example,
        // setSummary(0) hides it.
        setSummary(resId > 0 ? getResources().getString(resId) : null);
    }

    public void setSummary(String summary) {
        // Null and empty text both hide the view with GONE, so no blank row is left.
        if(TextUtils.isEmpty(summary)) {
            summaryView.setVisibility(View.GONE);
        } else {
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setText(summary);
        }
    }

    public void setTitle(int resId) {
        // Works like setSummary(int): ids of 0 or less hide the title.
        setTitle(resId > 0 ? getResources().getString(resId) : null);
    }

    public void setTitle(String title) {
        if(TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }
}
