package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.obladex.prometheus.ui.profile.AppGalleryActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wrapper around the QQ login process.
 */
public class QqLoginHelper {

    /**
     * Single shared instance, created on first use by getInstance.
     */
    public static QqLoginHelper instance = null;

    public QqApi tencent;
    public UiListener listener = new QqLoginListener();
    public boolean flag = false;  //Is login process on
    public Context context;

    public LoginCallback loginCallback;

    /**
     * Receives the three strings read from a completed login response, in the order
     * QqLoginListener passes them.
     */
    public interface LoginCallback {
        void onLogin(String authToken, String accessToken, String expireTime);
    }

    /**
     * Turns null or empty responses into a failure notice before handleResponse runs. Subclasses
     * override handleResponse, since this base version always throws.
     */
    public class BaseUiListener implements UiListener {

        public void handleResponse(JSONObject response) {
            throw new NullPointerException();
        }

        @Override
        public void onComplete(Object response) {
            if (null == response) {
                LoginNotifier.notifyFailure(context);
                return;
            }
            // A non-null response must be a JSONObject; any other type throws ClassCastException
            // here.
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                LoginNotifier.notifyFailure(context);
                return;
            }
            // The response carries the access token, so its content is not logged
            Logger.debug("UriUtils", "BaseUiListener onComplete");

            handleResponse(jsonResponse);
        }

        @Override
        public void onError(QqError e) {
            // Errors and cancellation are only logged; neither sends a failure notice through
            // LoginNotifier.
            Logger.error("UriUtils", "onError" + e.detail);
        }

        @Override
        public void onCancel() {
            Logger.debug("UriUtils", "BaseUiListener onCancel");
        }
    }

    /**
     * Passes the three response fields to loginCallback. A missing field, or a callback not yet
     * set, throws inside the try, so a failure notice is sent through LoginNotifier.
     */
    public class QqLoginListener extends BaseUiListener {

        @Override
        public void handleResponse(JSONObject response) {
            Logger.debug("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
            Logger.debug("loginListener", "login response received");
            String token = null;
            String open_id = null;
            String expire_time = null;
            try {
                token = response.getString("access_token");
                open_id = response.getString("openid");
                expire_time = response.getString("expires_in");
                loginCallback.onLogin(token, open_id, expire_time);
            } catch (Exception e) {
                e.printStackTrace();
                LoginNotifier.notifyFailure(context);
            }


        }
    }

    /**
     * check is login process on
     */
    public boolean getFlag() {
        return flag;
    }

    /**
     * set login pending flag
     *
     * @param flag indicate is login pending
     */
    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * Starts the QQ login when there is no valid session.
     * @param activity calling activity
     */
    public void login(Activity activity) {

        // Kept for the failure notices sent by BaseUiListener.
        context = activity;
        tencent = QqApi.create("YOUR_QQ_APP_ID",
                activity.getApplicationContext());
        // With a session that is already valid, this call only logs out and no login starts.
        if (!tencent.isSessionValid()) {
            tencent.login(activity, "all", listener);
            setFlag(false);
            Logger.debug("SDKQQAgentPref", "FirstLaunch_SDK:"
                    + SystemClock.elapsedRealtime());
        } else {
            tencent.logout(activity);
        }
    }

    /**
     * read QQ login extra data
     *
     * @param data Data to decode
     */
    public void readExtras(final Intent data) {
        String access_token = data.getStringExtra("accesstoken");
        String expires_in = data.getStringExtra("accesstokenexpiretime");
        String open_id = data.getStringExtra("openid");
    }

    /**
     * check if login data available
     *
     * @param data Data to check
     */
    public static boolean hasLoginExtras(final Intent data) {
        // All three extras must be present; an empty string counts as present.
        return data.getStringExtra("openid") != null &&
                data.getStringExtra("accesstoken") != null &&
                data.getStringExtra("accesstokenexpiretime") != null;
    }

    /**
     * Opens the app gallery screen with the login extras of the given intent.
     */
    public void launchGallery(final Intent fromIntent, final Context context) {
        // Missing extras are copied as null, and the pending flag is cleared before the screen
        // starts.
        Intent intent = new Intent(context, AppGalleryActivity.class);
        intent.putExtra("accesstoken", fromIntent.getStringExtra("accesstoken"));
        intent.putExtra("accesstokenexpiretime", fromIntent.getStringExtra("accesstokenexpiretime"));
        intent.putExtra("openid", fromIntent.getStringExtra("openid"));
        setFlag(false);
        context.startActivity(intent);
    }

    /**
     * auth and accessToken are inserted as given, without URL encoding; only token_obj is encoded.
     * If encoding fails, token_obj becomes the text "null".
     */
    public static String buildTokenParams(String auth, String accessToken, String expireTime, String userId) {
        return String.format("access_token=%s&token_type=%s&prompt=%s&token_obj=%s", auth, "Bearer", accessToken,
                encodeTokenObject(expireTime, userId));
    }

    /**
     * Example: "3600" and "u1" give
     * %7B%22expiresAt%22%3A%223600%22%2C%22appUserId%22%3A%22u1%22%7D. Returns null if encoding
     * fails.
     */
    public static String encodeTokenObject(String expireAt, String appUserId) {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("expiresAt", expireAt);
            jObj.put("appUserId", appUserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug("UriUtils", jObj.toString());

        String encodeStr = null;
        try {
            encodeStr = URLEncoder.encode(jObj.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodeStr;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized QqLoginHelper getInstance() {
        if (instance == null) {
            instance = new QqLoginHelper();
        }
        return instance;
    }

    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }
}
