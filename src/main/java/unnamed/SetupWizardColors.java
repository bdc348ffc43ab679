/*
 * Supplies colors and text for a setup wizard screen from the context's resources; each getter
 * looks up its resource on every call instead of caching it. The navigation and next flags start
 * true, are public fields and are read back through isNavigationEnabled and isNextEnabled.
 */
package unnamed;

import android.content.Context;

import com.obladex.prometheus.R;

public class SetupWizardColors {

    public Context context;
    public boolean navigationEnabled = true;
    public boolean nextEnabled = true;

    public SetupWizardColors(final Context context) {
        this.context = context;
    }

    public String getEmptyText() {
        return "";
    }

    public int getToolbarBackgroundColor() {
        return context.getResources().getColor(R.color.setup_wizard_toolbar_bg);
    }

    public int getNavigationColor() {
        return context.getResources().getColor(R.color.setup_wizard_navigation);
    }

    public int getNextColor() {
        return context.getResources().getColor(R.color.setup_wizard_next);
    }

    public int getTitleColor() {
        return context.getResources().getColor(R.color.setup_wizard_title);
    }

    public String getPhaseTitle() {
        return context.getResources().getString(R.string.phase_calibration);
    }

    public boolean isNavigationEnabled() {
        return navigationEnabled;
    }

    public boolean isNextEnabled() {
        return nextEnabled;
    }

}
