/*
 * Keeps a registry of the app's social providers and runs the server requests that connect, link
 * or switch an account to one of them. The constructor registers each provider once and sorts it
 * into login and friend-search lists by its capabilities; initialize and cleanLoginInfo then fan
 * out over those lists. Each request method stores the caller's callback in a field and passes a
 * shared listener to APIClient.OAuthApi, which reports the outcome to whatever callback was stored
 * last. Static helpers reconcile provider link flags with the server's list of linked services and
 * persist that list.
 */
package com.obladex.prometheus.common.social;

import android.content.Context;

import com.android.volley.VolleyError;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.core.ShineRequestError;
import com.obladex.prometheus.api.request.oauth.ThirdPartyRequest;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.database.SocialProfileService;
import com.obladex.prometheus.model.ThirdParty;

import java.util.ArrayList;
import java.util.List;

public class SocialSdkManager {
    private final String TAG = getClass().getSimpleName();

    private static volatile SocialSdkManager sInstance;

    /**
     * All registered providers in registration order. The two lists below are subsets of it.
     */
    private List<AbsSocialSdkInterface> mAllThirdParties;
    private List<AbsSocialSdkInterface> mSupportFriendListSearchThirdParties;
    private List<AbsSocialSdkInterface> mSupportLoginThirdParties;

    private ConnectResultCallback mConnectResultCallback;
    /**
     * Provider, token and callback of the latest link request, kept so that the failure callback
     * can hand them back.
     */
    private LinkPending mLinkPending;
    /**
     * Callback of the most recent switchOrLinkThirdParty call; each call replaces it.
     */
    private SwitchOrLinkCallback pendingSwitchOrLink;

    /**
     * Reports link results to the latest LinkPending. A response that arrives when none has been
     * set is dropped.
     */
    private RequestListener<ThirdPartyRequest> mThirdPartyLinkListener = new RequestListener<ThirdPartyRequest>() {
        @Override
        public void onResponse(ThirdPartyRequest request) {
            if (mLinkPending != null) {
                mLinkPending.linkCallback.onLinkSucceed();
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            ShineRequestError shineRequestError = (ShineRequestError) error;
            // Stays false unless the server answers with meta code 2502. Any other error, or one
            // without a meta message, reaches onLinkFailed with false.
            boolean isAlreadyLinkedToAnotherUser = false;

            if (shineRequestError != null && shineRequestError.metaMessage != null) {
                // Server error codes for third party linking.
                if (shineRequestError.metaMessage.getCode() == 2502) {
                    isAlreadyLinkedToAnotherUser = true;
                } else if (shineRequestError.metaMessage.getCode() == 2503) {

                }
                MLog.i(TAG, "switchOrLinkThirdParty failed, errorMessage: " + shineRequestError.metaMessage
                        .getMessage());
            }

            // The callback receives the exact provider and token of the request that failed.
            if (mLinkPending != null) {
                mLinkPending.linkCallback.onLinkFailed(isAlreadyLinkedToAnotherUser, mLinkPending.thirdParty,
                        mLinkPending.authToken);
            }
        }
    };

    /**
     * Maps switch-or-link failures into three outcomes: meta code 2507 calls
     * onSwitchOrLinkFailed(true), any other meta code calls onSwitchOrLinkError(false), and an
     * error without a meta message calls onSwitchOrLinkError(true). This listener calls
     * pendingSwitchOrLink without a null check, so switchOrLinkThirdParty must have stored a
     * callback first.
     */
    private RequestListener<ThirdPartyRequest> mThirdPartySwitchOrLinkListener = new RequestListener<ThirdPartyRequest>() {
        @Override
        public void onResponse(ThirdPartyRequest request) {
            pendingSwitchOrLink.onSwitchOrLinkSucceed();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            ShineRequestError shineRequestError = (ShineRequestError) error;

            if (shineRequestError != null && shineRequestError.metaMessage != null) {
                if (shineRequestError.metaMessage.getCode() == 2507) {
                    pendingSwitchOrLink.onSwitchOrLinkFailed(true);
                } else {
                    pendingSwitchOrLink.onSwitchOrLinkError(false);
                }
                MLog.i(TAG, "switchOrLinkThirdParty failed, errorMessage: " + shineRequestError.metaMessage
                        .getMessage());
            } else {
                pendingSwitchOrLink.onSwitchOrLinkError(true);
            }
        }
    };

    /**
     * On success, the request's authToken is handed to onConnectSucceed as its accessCode. On
     * failure, the callback runs before logging, and the log reads errorMessage rather than the
     * metaMessage used by the other listeners.
     */
    private RequestListener<ThirdPartyRequest> mThirdPartyConnectListener = new RequestListener<ThirdPartyRequest>() {
        @Override
        public void onResponse(ThirdPartyRequest request) {
            if (mConnectResultCallback != null) {
                mConnectResultCallback.onConnectSucceed(request.authToken);
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (mConnectResultCallback != null) {
                mConnectResultCallback.onConnectFailed(error);
            }

            ShineRequestError shineRequestError = (ShineRequestError) error;
            if (shineRequestError != null && shineRequestError.errorMessage != null) {
                MLog.i(TAG, "connectWithThirdParty failed, errorMessage: " + shineRequestError.errorMessage.getMessage());
            }
        }
    };

    /**
     * The registration order here fixes the order of all three lists, and therefore the order of
     * initialize and of the lists returned to callers.
     */
    private SocialSdkManager() {
        mAllThirdParties = new ArrayList<AbsSocialSdkInterface>();
        mSupportFriendListSearchThirdParties = new ArrayList<AbsSocialSdkInterface>();
        mSupportLoginThirdParties = new ArrayList<AbsSocialSdkInterface>();

        addSupportThirdParty(FacebookSdk.sharedInstance());
        addSupportThirdParty(ContactsMatch.sharedInstance());
        addSupportThirdParty(WechatSdk.sharedInstance());
        addSupportThirdParty(LineSdk.sharedInstance());
        addSupportThirdParty(WeiboSdk.sharedInstance());
        addSupportThirdParty(GoogleSdk.sharedInstance());
    }

    /**
     * Creates the manager on first use, and with it every provider singleton it registers.
     */
    public synchronized static SocialSdkManager sharedInstance() {
        if (sInstance == null) {
            synchronized (SocialSdkManager.class) {
                if (sInstance == null) {
                    sInstance = new SocialSdkManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * A provider always goes into the full list, and into both, one or neither capability list
     * based on its isSupportLogin and isSupportSearchFriendList answers at registration time.
     * Later changes in those answers are not reflected.
     */
    private void addSupportThirdParty(AbsSocialSdkInterface thirdPartyManager) {
        mAllThirdParties.add(thirdPartyManager);
        if (thirdPartyManager.isSupportLogin()) {
            mSupportLoginThirdParties.add(thirdPartyManager);
        }
        if (thirdPartyManager.isSupportSearchFriendList()) {
            mSupportFriendListSearchThirdParties.add(thirdPartyManager);
        }
    }

    /**
     * Returns the live list, not a copy, so a caller's changes alter the registry itself.
     */
    public List<AbsSocialSdkInterface> getAllThirdParties() {
        return mAllThirdParties;
    }

    public List<AbsSocialSdkInterface> getSupportFriendListSearchThirdParties() {
        return mSupportFriendListSearchThirdParties;
    }

    public List<AbsSocialSdkInterface> getLoginSupportThirdParties() {
        return mSupportLoginThirdParties;
    }

    /**
     * Initializes every registered provider with the given context. WechatSdk, for one, needs this
     * before its authorize and profile calls.
     */
    public void initialize(Context context) {
        for (AbsSocialSdkInterface thirdParty : mAllThirdParties) {
            thirdParty.initialize(context);
        }
    }

    /**
     * Operates only on the list passed in, so callers can clear a subset such as the login
     * providers.
     */
    public void cleanLoginInfo(List<AbsSocialSdkInterface> thirdParties) {
        for (AbsSocialSdkInterface thirdParty : thirdParties) {
            thirdParty.cleanLoginInfo();
        }
    }

    /**
     * For each provider supported in the current locale except ContactsMatch, the flag is reset to
     * false, then set true if any linked entry's service equals the provider's service name.
     * Example: a linked list holding only wechat leaves WechatSdk true and the other
     * locale-supported providers false, and an empty list sets them all false. Providers outside
     * the current locale keep their previous flag.
     */
    public static void updateThirdPartyLinkState(List<AbsSocialSdkInterface> thirdParties, List<ThirdParty>
            userLinkedThirdParties) {
        for (AbsSocialSdkInterface supportedThirdParty : thirdParties) {
            if (supportedThirdParty.isSupportInCurrentLocale()) {
                if (supportedThirdParty instanceof ContactsMatch) {
                    continue;
                }
                supportedThirdParty.setLinkState(false);
                for (ThirdParty userLinkedThirdParty : userLinkedThirdParties) {
                    if (supportedThirdParty.getServiceName().equals(userLinkedThirdParty.getService())) {
                        supportedThirdParty.setLinkState(true);
                    }
                }
            }
        }
    }

    /**
     * Drops linked entries whose service appears in errorServices, saves the rest through
     * SocialProfileService and returns them. Example: linked facebook and wechat with errors
     * [wechat] saves and returns just facebook; the input list is left unchanged.
     */
    public static List<ThirdParty> resetListUserLinkedThirdParties(List<String> errorServices, List<ThirdParty>
            userLinkedThirdParties) {
        List<ThirdParty> realLinkedThirdParties = new ArrayList<ThirdParty>();
        for (ThirdParty thirdParty : userLinkedThirdParties) {
            if (!errorServices.contains(thirdParty.getService())) {
                realLinkedThirdParties.add(thirdParty);
            }
        }
        SocialProfileService.getDefault().saveThirdParties(realLinkedThirdParties);
        return realLinkedThirdParties;
    }

    /**
     * Only one link request is tracked at a time. A later call replaces mLinkPending, and
     * responses go to whichever callback is stored when they arrive.
     */
    public void linkWithThirdParty(AbsSocialSdkInterface thirdParty, String authToken,
                                   LinkCallback linkResultCallback) {
        MLog.i(TAG, "linkWithThirdParty, thirdPartyName:" + thirdParty.getServiceName());

        this.mLinkPending = new LinkPending(thirdParty, authToken, linkResultCallback);
        APIClient.OAuthApi.linkWithThirdParty(thirdParty.getServiceName(), authToken, mThirdPartyLinkListener);
    }

    /**
     * Here the caller supplies the service by name and the timeout directly, whereas
     * connectWithThirdParty takes both from the provider object.
     */
    public void switchOrLinkThirdParty(String thirdPartyServiceName, String authToken, int requestTimeout,
                                       SwitchOrLinkCallback switchOrLinkCallback) {
        MLog.i(TAG, "linkWithThirdParty, thirdPartyName:" + thirdPartyServiceName);

        this.pendingSwitchOrLink = switchOrLinkCallback;
        APIClient.OAuthApi.LineOrSwitchThirdParty(thirdPartyServiceName, authToken, requestTimeout, mThirdPartySwitchOrLinkListener);
    }

    /**
     * Stores the callback and starts the connect request with the provider's own timeout; the
     * result comes back through mThirdPartyConnectListener.
     */
    public void connectWithThirdParty(AbsSocialSdkInterface thirdParty, String authToken,
                                      ConnectResultCallback connectResultCallback) {
        MLog.i(TAG, "connectWithThirdParty, thirdPartyName:" + thirdParty.getServiceName());
        mConnectResultCallback = connectResultCallback;
        APIClient.OAuthApi.connectWithThirdParty(thirdParty.getServiceName(), authToken, thirdParty.getRequestTimeout(),
                mThirdPartyConnectListener);
    }

    public interface ConnectResultCallback {
        void onConnectSucceed(String accessCode);
        void onConnectFailed(VolleyError error);
    }

    public interface LinkCallback {
        void onLinkSucceed();
        void onLinkFailed(boolean isAlreadyLinkedToAnotherUser, AbsSocialSdkInterface thirdParty, String authToken);
    }

    public interface SwitchOrLinkCallback {
        void onSwitchOrLinkSucceed();
        void onSwitchOrLinkFailed(boolean isAlreadyLinkedToAnotherUser);
        void onSwitchOrLinkError(boolean isOtherError);
    }

    /**
     * Snapshot of one link request, so that a failure can be reported with the provider and token
     * it was made with.
     */
    private class LinkPending {
        public AbsSocialSdkInterface thirdParty;
        public String authToken;
        public LinkCallback linkCallback;

        public LinkPending(AbsSocialSdkInterface thirdParty, String authToken, LinkCallback linkCallback) {
            this.thirdParty = thirdParty;
            this.authToken = authToken;
            this.linkCallback = linkCallback;
        }
    }
}
