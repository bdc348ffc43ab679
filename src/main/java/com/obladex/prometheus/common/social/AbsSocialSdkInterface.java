/*
 * Defines the common contract for each social sign-in or friend-matching provider: a service name,
 * an asynchronous startAuthorize that reports back through AuthCallback, capability flags, UI
 * resource ids and a linked flag. Subclasses that launch another activity can receive its result
 * through onActivityResult, which does nothing by default.
 */
package com.obladex.prometheus.common.social;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

public abstract class AbsSocialSdkInterface {
    protected final String TAG = getClass().getSimpleName();
    /**
     * 10 * 1000 gives 10000 ms, and none of the providers here override getRequestTimeout.
     */
    private static final int REQUEST_TIMEOUT_IN_MS = 10 * 1000;

    /**
     * Linked state is only stored here; it starts false and changes solely through setLinkState.
     */
    protected boolean mIsLinked = false;

    /**
     * Each provider here reports an attempt's outcome through one of these methods; ContactsMatch
     * always passes a null token on success.
     */
    public interface AuthCallback {
        void onAuthSuccess(AbsSocialSdkInterface sdk, String accessToken);

        void onAuthCancel(AbsSocialSdkInterface sdk);

        void onAuthFailed(AbsSocialSdkInterface sdk);

        void onAuthAppNotInstalled(AbsSocialSdkInterface sdk);
    }

    public abstract String getServiceName();

    protected abstract void initialize(Context context);

    public abstract void cleanLoginInfo();

    public abstract void startAuthorize(Context context, AuthCallback callback);

    public abstract boolean isSupportSearchFriendList();

    public abstract boolean isSupportLogin();

    public abstract boolean isSupportInCurrentLocale();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @StringRes
    public abstract int getThirdPartNameResId();

    @DrawableRes
    public abstract int getAuthButtonIconResId();

    @DrawableRes
    public abstract int getLinkButtonIconResId();

    public boolean isLinked() {
        return mIsLinked;
    }

    public void setLinkState(boolean mIsLinked) {
        this.mIsLinked = mIsLinked;
    }

    public int getRequestTimeout() {
        return REQUEST_TIMEOUT_IN_MS;
    }
}
