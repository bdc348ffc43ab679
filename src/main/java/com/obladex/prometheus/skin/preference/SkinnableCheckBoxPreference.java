/*
 * A checkbox preference whose row view gets the current OkSkin skin when it is created, and whose
 * title may wrap over several lines instead of being cut to one. The cast assumes the row's
 * platform title view is a TextView.
 */
package com.obladex.prometheus.skin.preference;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvishew.okskin.OkSkin;

public class SkinnableCheckBoxPreference extends CheckBoxPreference {
	public SkinnableCheckBoxPreference(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public SkinnableCheckBoxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SkinnableCheckBoxPreference(Context context) {
		super(context);
	}
	
	@Override
    public View onCreateView(ViewGroup parent) {
        View root = super.onCreateView(parent);
        OkSkin.applySkin(root);

        TextView titleTextView = (TextView)root.findViewById(android.R.id.title);
        titleTextView.setSingleLine(false);

        return root;
    }
}
