/*
 * Adapts the WeChat SDK to the app's social provider interface, for sign-in and for opening an
 * official account profile. initialize creates and registers the SDK API object, which
 * startAuthorize and jumpToBizProfile then use. startAuthorize stores the caller's AuthCallback
 * and sends an authorization request whose outcome arrives later through onResp, which routes on
 * the error code to private handlers that invoke the stored callback. handleIntent forwards an
 * incoming intent to the SDK so that it can dispatch responses to a handler.
 */
package com.obladex.prometheus.common.social;

import android.content.Context;
import android.content.Intent;

import com.obladex.prometheus.R;
import com.obladex.prometheus.app.PrometheusConfig;
import com.obladex.prometheus.common.utils.MLog;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelbiz.JumpToBizProfile;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WechatSdk extends AbsSocialSdkInterface implements IWXAPIEventHandler{
    /**
     * Sent as the state of each authorization request. A successful response is accepted only if
     * it carries this value back.
     */
    private static final String TAG_WECHAT_LOGIN = "com.obladex.prometheus.tag_wechat_login";
    private static volatile WechatSdk sInstance;

    private IWXAPI mWeChatApi;
    /**
     * Callback of the most recent startAuthorize call. Every response handler reports to it after
     * checking for null.
     */
    private AuthCallback mAuthCallback;

    public synchronized static WechatSdk sharedInstance() {
        if (sInstance == null) {
            synchronized (WechatSdk.class) {
                if (sInstance == null) {
                    sInstance = new WechatSdk();
                }
            }
        }
        return sInstance;
    }

    private WechatSdk() {

    }

    @Override
    public String getServiceName() {
        return "wechat";
    }

    @Override
    public int getThirdPartNameResId() {
        return R.string.third_part_wechat;
    }

    @Override
    public int getAuthButtonIconResId() {
        return R.drawable.ic_login_wechat;
    }

    @Override
    public int getLinkButtonIconResId() {
        return R.drawable.ic_connect_wechat;
    }

    /**
     * Must run before startAuthorize or jumpToBizProfile, which use mWeChatApi directly; only
     * handleIntent tolerates an uninitialized API.
     */
    @Override
    public void initialize(Context context) {
        mWeChatApi = WXAPIFactory.createWXAPI(context, PrometheusConfig.wechatAppId, true);
        mWeChatApi.registerApp(PrometheusConfig.wechatAppId);
    }

    @Override
    public void cleanLoginInfo() {
        MLog.i(TAG, "Wechat, no need to clean previous login info.");
    }

    /**
     * Reports synchronously when the app is not installed, or when the request cannot be sent,
     * which counts as a cancel. Otherwise the result comes later through onResp.
     */
    @Override
    public void startAuthorize(Context context, AuthCallback authCallback) {
        MLog.i(TAG, "Wechat, login...");
        mAuthCallback = authCallback;
        if (!mWeChatApi.isWXAppInstalled()) {
            mAuthCallback.onAuthAppNotInstalled(this);
        } else {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = TAG_WECHAT_LOGIN;
            if (!mWeChatApi.sendReq(req)) {
                mAuthCallback.onAuthCancel(this);
            }

            MLog.i(TAG, "Wechat, start authorize...");
        }
    }

    @Override
    public boolean isSupportSearchFriendList() {
        return false;
    }

    @Override
    public boolean isSupportLogin() {
        return true;
    }

    @Override
    public boolean isSupportInCurrentLocale() {
        return true;
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * Only denial, user cancel and success are routed. Any other error code produces no callback,
     * so the stored AuthCallback never hears of it.
     */
    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                onRespDenied(baseResp);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                onRespCancel(baseResp);
                break;
            case BaseResp.ErrCode.ERR_OK:
                onRespSuccess(baseResp);
                break;
            default:
                break;
        }
    }

    /**
     * The authorization code reaches onAuthSuccess only when the response state equals
     * TAG_WECHAT_LOGIN; a success with any other state is dropped without a callback.
     */
    private void onRespSuccess(BaseResp baseResp) {
        switch (baseResp.getType()) {
            // Response type of the login (SendAuth) request.
            case 1:
                SendAuth.Resp loginResp = (SendAuth.Resp) baseResp;
                if (loginResp.state.equals(TAG_WECHAT_LOGIN)) {
                    MLog.i(TAG, "Wechat authorize succeed.");
                    if (mAuthCallback != null) {
                        mAuthCallback.onAuthSuccess(this, loginResp.code);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * User cancel maps to onAuthCancel, and only for the login response type.
     */
    private void onRespCancel(BaseResp baseResp) {
        switch (baseResp.getType()) {
            case 1:
                MLog.i(TAG, "Wechat authorize canceled!");
                if (mAuthCallback != null) {
                    mAuthCallback.onAuthCancel(this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Denial maps to onAuthFailed, and only for the login response type.
     */
    private void onRespDenied(BaseResp baseResp) {
        switch (baseResp.getType()) {
            case 1:
                MLog.i(TAG, "Wechat authorize denied!");
                if (mAuthCallback != null) {
                    mAuthCallback.onAuthFailed(this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing before initialize. After it, the SDK parses the intent and calls back into
     * wxapiEventHandler, which may be this instance.
     */
    public void handleIntent(Intent intent, IWXAPIEventHandler wxapiEventHandler) {
        if (mWeChatApi != null) {
            mWeChatApi.handleIntent(intent, wxapiEventHandler);
        }
    }

    /**
     * Sends a profile-jump request to the official account id from PrometheusConfig, with the url
     * in extMsg. No callback is stored or invoked for it.
     */
    public void jumpToBizProfile(String url) {
        JumpToBizProfile.Req req = new JumpToBizProfile.Req();

        req.extMsg = url;
        req.profileType = 1;
        req.toUserName = PrometheusConfig.wechatOfficialAccountId;
        mWeChatApi.sendReq(req);
    }
}
