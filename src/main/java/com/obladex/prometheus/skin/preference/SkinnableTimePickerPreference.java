package com.obladex.prometheus.skin.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvishew.okskin.OkSkin;
import com.obladex.prometheus.common.preference.TimePickerPreference;

public class SkinnableTimePickerPreference extends TimePickerPreference {
	public SkinnableTimePickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SkinnableTimePickerPreference(Context context) {
		super(context);
	}

	/**
	 * Time of day in minutes since midnight.
	 */
	public int getTimeMinutes() {
		return getMinutes();
	}

	public void setTimeMinutes(int minutes) {
		setMinutes(minutes);
	}

	/**
	 * Skins the row's views, then lets the title wrap over several lines so long titles are not
	 * cut off.
	 */
	@Override
	public View onCreateView(ViewGroup parent) {
		View root = super.onCreateView(parent);
		OkSkin.applySkin(root);

		TextView titleTextView = (TextView) root.findViewById(android.R.id.title);
		titleTextView.setSingleLine(false);

		return root;
	}
}
