package unnamed;

import android.content.Context;

import com.obladex.prometheus.ui.onboarding.ToolbarConfiguration;

/**
 * The toolbar of a wizard page (ToolbarConfiguration) under the names the unnamed pages and the
 * wizard use: back and next buttons, their text and colours. Pages override what differs.
 */
public class SocialLoginRequest extends ToolbarConfiguration {

    public SocialLoginRequest(Context context) {
        super(context);
    }

    public boolean isVisible() {
        return true;
    }

    public boolean isEnabled() {
        return true;
    }

    public boolean isValid() {
        return true;
    }

    public boolean isBackVisible() {
        return hasNavigation();
    }

    public boolean isBackEnabled() {
        return true;
    }

    public boolean isNavigationVisible() {
        return isBackVisible();
    }

    public int getNavigationIconColor() {
        return getNavigationColor();
    }

    public boolean isNextEnabled() {
        return hasNext();
    }

    public boolean isNextButtonVisible() {
        return isNextEnabled();
    }

    public String getNextButtonText() {
        return getNextText();
    }

    public int getNextButtonTextColor() {
        return getNextColor();
    }
}
