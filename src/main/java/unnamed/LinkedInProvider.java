package unnamed;

import android.content.Context;

/**
 * Stand-in for the LinkedIn sign-in service, which is not rebuilt: it offers no button, and a
 * sign-in attempt reports failure.
 */
public class LinkedInProvider extends SocialProvider {
    public static volatile LinkedInProvider instance;

    public static synchronized LinkedInProvider getInstance() {
        if (instance == null) {
            instance = new LinkedInProvider();
        }
        return instance;
    }

    @Override
    public String getProviderName() {
        return "linkedin";
    }

    @Override
    public void authenticate(Context context, SyncListener listener) {
        listener.onAuthFailed(this);
    }
}
