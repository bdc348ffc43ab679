package unnamed;

import android.content.Context;

import com.obladex.prometheus.ui.onboarding.ProgressBarConfiguration;

/**
 * The progress bar of a wizard page (ProgressBarConfiguration) under the names the unnamed pages
 * and the wizard use. Pages override what differs.
 */
public class ProgressStyle extends ProgressBarConfiguration {

    public ProgressStyle(Context context) {
        super(context);
    }

    public boolean isProgressVisible() {
        return hasProgressBar();
    }

    public boolean isVisible() {
        return isProgressVisible();
    }

    public boolean isIndeterminate() {
        return false;
    }

    public int getMax() {
        return 100;
    }

    public int getLineColor() {
        return getProgressColor();
    }
}
