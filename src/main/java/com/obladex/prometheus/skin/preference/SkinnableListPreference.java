package com.obladex.prometheus.skin.preference;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvishew.okskin.OkSkin;

public class SkinnableListPreference extends ListPreference {
	public SkinnableListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SkinnableListPreference(Context context) {
		super(context);
	}

	/**
	 * The entry shown for the current value.
	 */
	public CharSequence getDisplayValue() {
		return getEntry();
	}

	public CharSequence getSelectedEntry() {
		return getEntry();
	}

	public void setSelectedValue(String value) {
		setValue(value);
	}

	public void setEntriesRes(int entriesResId) {
		setEntries(entriesResId);
	}

	public void setEntryValuesRes(int entryValuesResId) {
		setEntryValues(entryValuesResId);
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
