/*
 * Compound view holding a left and a right text button inflated from a layout, with setters for
 * their titles, a shared text colour and one shared click listener.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obladex.prometheus.R;

public class CardButtonControl extends LinearLayout {

	private TextView rightButton;
	private TextView leftButton;

	public CardButtonControl(Context context) {
		super(context);
	}

	public CardButtonControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this two-argument constructor inflates the layout and finds the buttons, as happens
		// when the view is inflated from XML.
		this.init(context, attrs);
	}

	public CardButtonControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs) {
		LayoutInflater inflater = (LayoutInflater) this.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this (true) makes the inflated children content of this layout, so
		// findViewById below finds them.
		inflater.inflate(R.layout.card_button_control_layout, this, true);

		leftButton = (TextView) this.findViewById(R.id.card_left_button);
		rightButton = (TextView) this.findViewById(R.id.card_right_button);
	}

	public void setLeftButtonTitle(String string) {
		leftButton.setText(string);
	}
	
	public void setRightButtonTitle(String string) {
		rightButton.setText(string);
	}

	public void setTintColor(int color) {
		rightButton.setTextColor(color);
		leftButton.setTextColor(color);
	}

	/**
	 * One listener serves both buttons; it can tell them apart by the clicked view's id.
	 */
	public void setDelegate(OnClickListener delegate) {
		leftButton.setOnClickListener(delegate);
		rightButton.setOnClickListener(delegate);
	}
}
