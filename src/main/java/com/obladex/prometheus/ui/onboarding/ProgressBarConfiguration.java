/*
 * Default progress-bar description that a setup wizard page hands to its controller: no bar, zero
 * progress, and a color read from resources through the stored context.
 */
package com.obladex.prometheus.ui.onboarding;

import android.content.Context;

import com.obladex.prometheus.R;

public class ProgressBarConfiguration {

    private Context mContext;

    public ProgressBarConfiguration(Context context) {
        mContext = context;
    }

    public boolean hasProgressBar() {
        return false;
    }

    public int getProgress() {
        return 0;
    }

    public int getProgressColor() {
        return mContext.getResources().getColor(R.color.setup_wizard_progress);
    }

}
