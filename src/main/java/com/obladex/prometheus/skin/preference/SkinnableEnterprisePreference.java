/*
 * A settings row for linking to an enterprise with a code. onCreateView skins the row through
 * OkSkin, lets the title wrap, and stores references to the code field, the link and unlink
 * buttons, and the description, retry and ignore texts. Other code can then reach them through the
 * getters to attach listeners or toggle them. Each new row view replaces the stored references,
 * and any id missing from the layout leaves its field null.
 */
package com.obladex.prometheus.skin.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvishew.okskin.OkSkin;
import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.MaterialButton;

public class SkinnableEnterprisePreference extends Preference {

	/**
	 * View references filled by onCreateView; they are null before its first call.
	 */
	public MaterialButton linkButton;
	public MaterialButton unlinkButton;
	public EditText    editCode;
	public TextView descriptionText;
	public TextView retryText;
	public TextView ignoreText;
	public RelativeLayout descriptionLayout;
	
	public MaterialButton getLinkButton() {
		return linkButton;
	}

	public MaterialButton getUnlinkButton() {
		return unlinkButton;
	}

	public EditText getEditCode() {
		return editCode;
	}

	public RelativeLayout getDescriptionLayout() {
		return descriptionLayout;
	}

	public TextView getRetryText() {
		return retryText;
	}

	public TextView getDescriptionText() {
		return descriptionText;
	}

	public TextView getIgnoreText() {
		return ignoreText;
	}

	public SkinnableEnterprisePreference(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public SkinnableEnterprisePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SkinnableEnterprisePreference(Context context) {
		super(context);
	}
	
	@Override
    public View onCreateView(ViewGroup parent) {
        View root = super.onCreateView(parent);
        OkSkin.applySkin(root);

        TextView titleTextView = (TextView)root.findViewById(android.R.id.title);
        titleTextView.setSingleLine(false);
        editCode = (EditText)root.findViewById(R.id.edt_code);
        linkButton = (MaterialButton)root.findViewById(R.id.btn_link_enterprise);
        unlinkButton = (MaterialButton)root.findViewById(R.id.btn_unlink_enterprise);
        descriptionLayout = (RelativeLayout)root.findViewById(R.id.layout_des);
        descriptionText = (TextView)root.findViewById(R.id.tv_des);
        retryText = (TextView)root.findViewById(R.id.tv_retry);
        ignoreText = (TextView)root.findViewById(R.id.tv_ignore);
        return root;
    }
}
