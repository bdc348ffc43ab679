package unnamed;

import android.content.Context;

/**
 * Stand-in for the Twitter sign-in service, which is not rebuilt: it offers no button, and a
 * sign-in attempt reports failure.
 */
public class TwitterProvider extends SocialProvider {
    public static volatile TwitterProvider instance;

    public static synchronized TwitterProvider getInstance() {
        if (instance == null) {
            instance = new TwitterProvider();
        }
        return instance;
    }

    @Override
    public String getProviderName() {
        return "twitter";
    }

    @Override
    public void authenticate(Context context, SyncListener listener) {
        listener.onAuthFailed(this);
    }
}
