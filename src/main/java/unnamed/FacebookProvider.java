package unnamed;

import android.content.Context;
import android.content.Intent;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.social.AbsSocialSdkInterface;
import com.obladex.prometheus.common.social.FacebookSdk;

/**
 * Facebook sign-in for ThirdPartyManager: hands the login to FacebookSdk and passes its outcome
 * on to the SyncListener.
 */
public class FacebookProvider extends SocialProvider implements AbsSocialSdkInterface.AuthCallback {
    public static volatile FacebookProvider instance;
    public SyncListener listener;

    public static synchronized FacebookProvider getInstance() {
        if (instance == null) {
            instance = new FacebookProvider();
        }
        return instance;
    }

    @Override
    public String getProviderName() {
        return FacebookSdk.sharedInstance().getServiceName();
    }

    @Override
    public int getTitleRes() {
        return FacebookSdk.sharedInstance().getThirdPartNameResId();
    }

    @Override
    public int getIconRes() {
        return FacebookSdk.sharedInstance().getAuthButtonIconResId();
    }

    @Override
    public boolean isLinkable() {
        return true;
    }

    @Override
    public boolean isConnectable() {
        return true;
    }

    @Override
    public void reset() {
        FacebookSdk.sharedInstance().cleanLoginInfo();
    }

    @Override
    public void authenticate(Context context, SyncListener listener) {
        this.listener = listener;
        FacebookSdk.sharedInstance().startAuthorize(context, this);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        FacebookSdk.sharedInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAuthSuccess(AbsSocialSdkInterface sdk, String accessToken) {
        listener.onAuthSucceeded(this, accessToken);
    }

    @Override
    public void onAuthCancel(AbsSocialSdkInterface sdk) {
        listener.onAuthCanceled(this);
    }

    @Override
    public void onAuthFailed(AbsSocialSdkInterface sdk) {
        listener.onAuthFailed(this);
    }

    @Override
    public void onAuthAppNotInstalled(AbsSocialSdkInterface sdk) {
        listener.onAppNotInstalled(this);
    }
}
