package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Base of the third-party providers that ThirdPartyManager registers. A provider on the linkable
 * list gives a sign-in button; authenticate reports its outcome through SyncListener.
 */
public abstract class SocialProvider {
    public final String tag = getClass().getSimpleName();
    public boolean linked;

    public interface SyncListener {
        void onAuthSucceeded(SocialProvider provider, String token);

        void onAuthFailed(SocialProvider provider);

        void onAuthCanceled(SocialProvider provider);

        void onAppNotInstalled(SocialProvider provider);
    }

    public abstract String getProviderName();

    public abstract void authenticate(Context context, SyncListener listener);

    public int getTitleRes() {
        return 0;
    }

    public int getIconRes() {
        return 0;
    }

    public void initialize(Context context) {
    }

    public void reset() {
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean isAvailable() {
        return true;
    }

    public boolean isLinkable() {
        return false;
    }

    public boolean isConnectable() {
        return false;
    }

    public boolean isAutomatic() {
        return false;
    }

    public void setLinked(boolean linked) {
        this.linked = linked;
    }

    /**
     * Sent as the timeout of the sign-in request: ten seconds.
     */
    public int getRequestTimeout() {
        return 10 * 1000;
    }
}
