/*
 * A plain preference row that applies the current OkSkin skin to its view when created and lets
 * the title wrap over several lines; the cast assumes the title view is a TextView.
 */
package com.obladex.prometheus.skin.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvishew.okskin.OkSkin;

public class SkinnablePreference extends Preference {
	public SkinnablePreference(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public SkinnablePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SkinnablePreference(Context context) {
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
