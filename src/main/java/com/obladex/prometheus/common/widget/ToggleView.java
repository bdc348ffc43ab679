/*
 * Settings-style row that shows a title, an optional summary, a divider line and a check image,
 * and flips its checked state on each click. init inflates the layout, reads styled attributes
 * into the child views through setupView, and then makes the whole row the click target. onClick
 * updates the image through refresh and reports the new state to the listener, while setChecked
 * changes the state and image without notifying anyone.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obladex.prometheus.R;

import unnamed.StyleableAttrs;

/**
 * Clicking the view toggles {@link #isChecked}.
 * If {@link #isCheckOnce} is set, {@link #isChecked} stays "true" once it has been checked.
 */
public class ToggleView extends LinearLayout implements View.OnClickListener {
	public OnToggleViewChangeListener listener;
	public ImageView toggleButton;
	public TextView toggleTitle;
	public LinearLayout container;
	public TextView toggleSummary;
	public Drawable check;
	public Drawable uncheck;
	public View line;
	public boolean isChecked = false;
	public boolean isCheckOnce = false;

	public ToggleView(Context context) {
		super(context);
	}
	
	public ToggleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	public ToggleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Needs setupView to have bound toggleButton; shows the check drawable when checked and the
	 * uncheck drawable otherwise.
	 */
	private void refresh() {
	    toggleButton.setImageDrawable(isChecked ? check : uncheck);
    }

    /**
	 * @return the toggle title's {@link TextView}
	 */
	public TextView getToggleTitleTextView() {
	    return toggleTitle;
	}
	
	public void init(Context content, AttributeSet attrs) {
		TypedArray style = content.obtainStyledAttributes(attrs, StyleableAttrs.ToggleView);
		// Inflates with this view as root and attaches the result, so the ids looked up in
		// setupView resolve inside this row.
		LayoutInflater.from(content).inflate(R.layout.widget_toggle_view, this);
		setupView(style);
		// The TypedArray is recycled only after setupView has read every value it needs.
		style.recycle();
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
	    // With check-once on, a checked row ignores clicks, so the user cannot uncheck it, but
	    // setChecked(false) still can.
	    if (isChecked && isCheckOnce) {
	        return;
	    }
		isChecked = !isChecked;
		refresh();
		postChangedEvent(isChecked);
	}

    public void postChangedEvent(boolean isChecked) {
        if (listener != null) {
	        listener.onCheckedChange(this, isChecked);
	    }
    }
    
    public void setCheckOnce(boolean isCheckOnce) {
        this.isCheckOnce = isCheckOnce;
    }

	public void setChecked(boolean isCheck) {
	    isChecked = isCheck;
	    refresh();
	}
	
	public void setOnToggleViewChangeListener(OnToggleViewChangeListener listener){
		this.listener = listener;
	}
	
	public void setToggleSummary(int resId){
		// Zero or negative means no summary. It is hidden with INVISIBLE, so it keeps its space,
		// unlike the GONE that setupView uses.
		if (resId <= 0) {
			toggleSummary.setVisibility(INVISIBLE);
		} else {
			toggleSummary.setVisibility(VISIBLE);
			toggleSummary.setText(resId);
		}
	}
	
	public void setToggleTitle(int resId){
		toggleTitle.setText(resId);
	}
	
	public void setupView(TypedArray style){
	    container = (LinearLayout) findViewById(R.id.toggle_info);
		toggleButton = (ImageView) findViewById(R.id.toggle_button);
		toggleTitle = (TextView) findViewById(R.id.toggle_title);
		toggleSummary = (TextView) findViewById(R.id.toggle_summary);
		line = findViewById(R.id.button_line);
		String toggleTitleText = style.getString(4);
		toggleTitle.setText(toggleTitleText);
		// A styled size is a dimension already converted to pixels; without one, the plain
		// setTextSize call applies 17 in scaled pixels.
		if (style.hasValue(5))
		    toggleTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getDimension(5, 17));
		else
		    toggleTitle.setTextSize(17);
		// The divider stays visible unless the attribute sets it to false.
		boolean isShowLine = style.getBoolean(1, true);
		showButtonLine(isShowLine);
		String summaryText = style.getString(3);
		if(summaryText ==  null)
		    toggleSummary.setVisibility(View.GONE);
		else
		    toggleSummary.setText(summaryText);
		check = style.getDrawable(0);
		uncheck = style.getDrawable(6);
		refresh();
	} 
	
	public void showButtonLine(boolean isShow){
		line.setVisibility(isShow?VISIBLE:GONE);
	}
	
	public static interface OnToggleViewChangeListener {
		
		public void onCheckedChange(ToggleView v, boolean isChecked);
		
	}

}
