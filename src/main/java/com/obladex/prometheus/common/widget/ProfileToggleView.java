/*
 * Shows a titled row with a switch whose checked state is kept in isChecked and mirrored into the
 * switch by refresh. Construction inflates the row layout, looks up its children, sets the title
 * from the styled attributes and makes the whole row clickable. A click flips the state, updates
 * the switch and then notifies the registered listener, while setChecked changes the state without
 * notifying anyone. With isCheckOnce set, a checked row ignores further clicks.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvishew.okskin.widget.AppCompatSwitch;
import com.obladex.prometheus.R;

import unnamed.StyleableAttrs;

public class ProfileToggleView extends LinearLayout implements View.OnClickListener{
	public View line;
	public LinearLayout container;
	public boolean isChecked = false;
	public boolean isCheckOnce = false;
	public boolean isShowBottomLine = false;
	public AppCompatSwitch toggleButton;
	public OnProfileToggleViewChangeListener listener;
	public TextView toggleTitle;
	
	public ProfileToggleView(Context context) {
		super(context);
		init(context, null);
	}

	public ProfileToggleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public ProfileToggleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	
	
	/**
	 * Copies isChecked into the switch; each state change in this class goes through here so the
	 * flag and the switch stay in step.
	 */
	private void refresh() {
		if (this.isChecked) {
			toggleButton.setChecked(true);
		} else {
			toggleButton.setChecked(false);
		}
	}
	
	public void init(Context context, AttributeSet attributeSet) {
		TypedArray typedArray = context.obtainStyledAttributes(attributeSet, StyleableAttrs.ProfileToggleView);
		// Inflation must come before setupView, which looks up the inflated children by id; the
		// attributes are recycled only after setupView has read them.
		LayoutInflater.from(context).inflate(R.layout.widget_toggle_profile_view, this);
		setupView(typedArray);
		typedArray.recycle();
		setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// One-way toggle: once checked with isCheckOnce set, clicks no longer uncheck the row and
		// no event is sent, while an unchecked row still toggles normally.
		if (this.isChecked && this.isCheckOnce)
			return;
		this.isChecked = !this.isChecked;
		refresh();
		postChangedEvent(this.isChecked);
	}
	
	public void postChangedEvent(boolean _isChecked) {
		if (this.listener != null) {
			this.listener.onCheckedChange(this, _isChecked);
		}
	}
	
	public void setCheckOnce(boolean _isCheckOnce) {
		this.isCheckOnce = _isCheckOnce;		
	}
	
	/**
	 * Programmatic change: updates the switch but, unlike a click, does not call the listener.
	 */
	public void setChecked(boolean _isChecked) {
		this.isChecked = _isChecked;
		refresh();
	}
	
	public void setOnToggleViewChangeListener(OnProfileToggleViewChangeListener listen) {
		this.listener = listen;
	}
	
	public void setupView(TypedArray typedArray){
		container = (LinearLayout) this.findViewById(R.id.toggle_info);
		toggleButton = (AppCompatSwitch) this.findViewById(R.id.toggle_button);
		toggleTitle = (TextView) this.findViewById(R.id.toggle_title);
		line = this.findViewById(R.id.button_line);
		
		// The styleable entry at index 1 becomes the title text.
		String toggleTitleStr = typedArray.getString(1);
		toggleTitle.setText(toggleTitleStr);
		
		refresh();
	}

	public void showButtonLine(boolean visible) {
		line.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public static interface OnProfileToggleViewChangeListener
	{
		public void onCheckedChange(ProfileToggleView toggleView, boolean isChecked);
	}

}
