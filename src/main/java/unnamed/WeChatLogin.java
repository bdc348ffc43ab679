/*
 * WeChat sign-in provider built on the WeChat open SDK. initialize must run first, because it
 * creates and registers the API object used by authenticate, jumpToBizProfile and handleWxIntent.
 * authenticate stores the listener and sends an auth request with a fixed state string. Replies
 * arriving through onResp are routed by error code to denied, canceled or succeeded handlers. Each
 * handler acts only on responses of type 1 and reports to the stored listener, and a success
 * passes its code on only when the reply's state matches the one sent.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.obladex.prometheus.R;
import com.obladex.prometheus.algorithm.NativeLoader;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelbiz.JumpToBizProfile;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeChatLogin extends SocialProvider implements IWXAPIEventHandler {
    /**
     * Single shared instance, created lazily by getInstance; being volatile, it is seen fully
     * built by any thread once it is non-null.
     */
    public static volatile WeChatLogin instance;
    public SyncListener loginCallback;
    public IWXAPI wxApi;

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * Checks instance both before and inside the class lock, so it is created only once.
     */
    public static synchronized WeChatLogin getInstance() {
        if (instance == null) {
            synchronized (WeChatLogin.class) {
                if (instance == null) {
                    instance = new WeChatLogin();
                }
            }
        }
        return instance;
    }

    @Override
    public void initialize(Context context) {
        // The same configured app id is used to create the API object and to register the app.
        this.wxApi = WXAPIFactory.createWXAPI(context, NativeLoader.getInstance().getConfig().wechatAppId, true);
        this.wxApi.registerApp(NativeLoader.getInstance().getConfig().wechatAppId);
    }

    public void jumpToBizProfile(String extMsg) {
        JumpToBizProfile.Req req = new JumpToBizProfile.Req();
        req.extMsg = extMsg;
        req.profileType = 1;
        req.toUserName = NativeLoader.getInstance().getConfig().wechatUserName;
        this.wxApi.sendReq(req);
    }

    @Override
    public void onResp(BaseResp resp) {
        // Error codes other than -4, -2 and 0 are ignored, so the listener gets no call for them.
        switch (resp.errCode) {
            case -4:
                onAuthDenied(resp);
                return;
            case -2:
                onAuthCanceled(resp);
                return;
            case 0:
                onAuthSucceeded(resp);
                return;
            default:
                return;
        }
    }

    public final void onAuthDenied(BaseResp resp) {
        if (resp.getType() == 1) {
            Logger.logDebug(tag, "Wechat authorize denied!");
            if (this.loginCallback != null) {
                this.loginCallback.onAuthFailed(this);
            }
        }
    }

    public final void onAuthCanceled(BaseResp resp) {
        if (resp.getType() == 1) {
            Logger.logDebug(tag, "Wechat authorize canceled!");
            if (this.loginCallback != null) {
                this.loginCallback.onAuthCanceled(this);
            }
        }
    }

    public final void onAuthSucceeded(BaseResp resp) {
        if (resp.getType() == 1) {
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            // The state must equal the one set in authenticate; a reply with any other state is
            // dropped without telling the listener.
            if (authResp.state.equals("com.example.tracker.tag_wechat_login")) {
                Logger.logDebug(tag, "Wechat authorize succeed");
                if (this.loginCallback != null) {
                    this.loginCallback.onAuthSucceeded(this, authResp.code);
                }
            }
        }
    }

    public void handleWxIntent(Intent intent, IWXAPIEventHandler handler) {
        // Before initialize the intent is ignored, since wxApi is still null.
        if (this.wxApi != null) {
            this.wxApi.handleIntent(intent, handler);
        }
    }

    @Override
    public boolean isLinkable() {
        return true;
    }

    @Override
    public boolean isConnectable() {
        return true;
    }

    public boolean isShareEnabled() {
        return false;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_login_wechat;
    }

    @Override
    public int getTitleRes() {
        return R.string.third_part_wechat;
    }

    public int getConnectIcon() {
        return R.drawable.ic_connect_wechat;
    }

    @Override
    public String getProviderName() {
        return "wechat";
    }

    @Override
    public void reset() {
        Logger.logDebug(tag, "Wechat, no need to clean previous login info.");
    }

    @Override
    public void authenticate(Context context, SyncListener callback) {
        Logger.logDebug(tag, "Wechat, login...");
        this.loginCallback = callback;
        // If the app is not installed, no request is sent and the listener gets onAppNotInstalled
        // instead.
        if (this.wxApi.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "com.example.tracker.tag_wechat_login";
            // When sendReq returns false, the listener is told the login was canceled.
            if (!this.wxApi.sendReq(req)) {
                this.loginCallback.onAuthCanceled(this);
            }
            Logger.logDebug(tag, "Wechat, start authorize...");
            return;
        }
        this.loginCallback.onAppNotInstalled(this);
    }
}
