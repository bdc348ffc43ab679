/*
 * Shows a title and summary with a fixed card_gforce body and no interactive logic. It relies on
 * SettingsCard.inflateCard to inflate the body and then call bindViews, which sets the text.
 */
package com.obladex.prometheus.ui.device.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obladex.prometheus.R;

public class GForceCard extends SettingsCard {

    // view creation

    public GForceCard(Context context) {
        super(context);
    }

    public GForceCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    // overridden

    @Override
    public View createContentView(ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.card_gforce, parent, false);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // The title and summary views exist by now because base views are bound before bindViews.
        setTitle(R.string.settings_card_iwc_g_force_title);
        setSummary(R.string.settings_card_iwc_g_force_summary);
    }

}
