/*
 * Handles QQ login through the Tencent SDK and hands QQ credentials on to AppGalleryActivity.
 * Credentials arrive in one of two ways. An Intent may carry openid, access-token and expiry
 * extras, which isQQLaunchRequst detects and getAuthInformation caches in the singleton. Otherwise
 * an SDK login runs, whose listener parses the response and passes it to the registered
 * QQLoginCompleteListener. The redirect methods forward those values as the same extras and clear
 * the launch-request flag.
 */
package com.obladex.prometheus.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.obladex.prometheus.ui.profile.AppGalleryActivity;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class QQIntegrationHelper {
  
  private static final String TAG = "UriUtils";
  public static final String QQ_EXTRA_OPENID = "openid";
  public static final String QQ_EXTRA_ACCESSTOKEN = "accesstoken";
  public static final String QQ_EXTRA_ACCESSTOKENEXPIRETIME = "accesstokenexpiretime";
  public static final String TOKEN_TYPE = "Bearer";
  private static final String APPID = "YOUR_QQ_APP_ID";
  /**
   * Filled only by getAuthInformation and read by redirectToAppGalleryAfterLogin; they stay null
   * until getAuthInformation has run.
   */
  private String qqAccessTokenCache;
  private String qqExpiretimeCache;
  private String qqOpenIdCache;
  private Tencent mTencent;
  /**
   * Activity from the most recent startQQLogin, used by the listeners as the host for error
   * dialogs.
   */
  private Context context;
  private boolean hasQQLaunchRequest = false;
  private QQLoginCompleteListener qqListener;

  private static QQIntegrationHelper qqHelper = null;

  /**
   * Creates the shared instance on first use; synchronized, so concurrent first calls still
   * produce only one instance.
   */
  public static synchronized QQIntegrationHelper getInstance() {
    if (qqHelper == null) {
      qqHelper = new QQIntegrationHelper();
    }
    return qqHelper;
  }

  /**
   * For example, ("tok", "login", "7776000", "oid") gives
   * "access_token=tok&token_type=Bearer&prompt=login&token_obj=" followed by the URL-encoded JSON;
   * only token_obj is encoded, and the other arguments are inserted as given.
   */
  public static String buildPostData(String accessToken, String prompt, String expireTime,
                                     String openId) {
    return String.format("access_token=%s&token_type=%s&prompt=%s&token_obj=%s", accessToken,
        TOKEN_TYPE, prompt, buildTokenObj(expireTime, openId));
  }

  /**
   * The JSON is URL-encoded as UTF-8, so its braces, quotes and colons become percent escapes; if
   * encoding throws, null is returned, and buildPostData would then write the text "null".
   */
  public static String buildTokenObj(String expireTime, String openId) {
    JSONObject json = new JSONObject();
    try {
      json.put("expiresAt", expireTime);
      json.put("appUserId", openId);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    MLog.d(TAG, json.toString());
    String encodeTokenObj = null;
    try {
      encodeTokenObj = URLEncoder.encode(json.toString(), "UTF-8");
    } catch (UnsupportedEncodingException e1) {
      e1.printStackTrace();
    }
    return encodeTokenObj;
  }

  /**
   * All three extras must be present; an empty string still counts as present.
   */
  public static boolean isQQLaunchRequst(Intent intent) {
    return intent.getStringExtra(QQ_EXTRA_OPENID) != null
        && intent.getStringExtra(QQ_EXTRA_ACCESSTOKEN) != null
        && intent.getStringExtra(QQ_EXTRA_ACCESSTOKENEXPIRETIME) != null;
  }

  public void redirectToAppGallery(Intent intent, Context context) {
    Intent goAppGallery = new Intent(context, AppGalleryActivity.class);
    goAppGallery.putExtra(QQ_EXTRA_ACCESSTOKEN, intent
        .getStringExtra(QQ_EXTRA_ACCESSTOKEN));
    goAppGallery.putExtra(QQ_EXTRA_ACCESSTOKENEXPIRETIME, intent
        .getStringExtra(QQ_EXTRA_ACCESSTOKENEXPIRETIME));
    goAppGallery.putExtra(QQ_EXTRA_OPENID, intent.getStringExtra(QQ_EXTRA_OPENID));
    // The flag is cleared before the activity starts, so the pending launch counts as handled.
    setHasQQLaunchRequest(false);
    context.startActivity(goAppGallery);
  }

  public void redirectToAppGalleryAfterLogin(Context context) {
    Intent goAppGallery = new Intent(context, AppGalleryActivity.class);
    goAppGallery.putExtra(QQ_EXTRA_ACCESSTOKEN, qqAccessTokenCache);
    goAppGallery.putExtra(QQ_EXTRA_ACCESSTOKENEXPIRETIME, qqExpiretimeCache);
    goAppGallery.putExtra(QQ_EXTRA_OPENID, qqOpenIdCache);
    setHasQQLaunchRequest(false);
    context.startActivity(goAppGallery);
  }

  /**
   * Starts the gallery with no credential extras and leaves the launch-request flag unchanged.
   */
  public void redirectToAppGalleryTokenExpired(Context context) {
    Intent goAppGallery = new Intent(context, AppGalleryActivity.class);
    context.startActivity(goAppGallery);
  }

  public void getAuthInformation(Intent intent) {
    qqAccessTokenCache = intent.getStringExtra(QQIntegrationHelper.QQ_EXTRA_ACCESSTOKEN);
    qqExpiretimeCache = intent.getStringExtra(QQIntegrationHelper.QQ_EXTRA_ACCESSTOKENEXPIRETIME);
    qqOpenIdCache = intent.getStringExtra(QQIntegrationHelper.QQ_EXTRA_OPENID);
  }
  
  public void setHasQQLaunchRequest(boolean hasRequest) {
    this.hasQQLaunchRequest = hasRequest;
  }
  
  public boolean hasQQLaunchRequest() {
    return hasQQLaunchRequest;
  }

  /**
   * Each call creates the SDK instance against the application context. Without a valid session,
   * it opens the login UI that reports to loginListener and clears the launch flag; with a valid
   * session, it only logs out.
   */
  public void startQQLogin(Activity context) {
    this.context = context;
    mTencent = Tencent.createInstance(APPID, context.getApplicationContext());
    if (!mTencent.isSessionValid()) {
      mTencent.login(context, "all", loginListener);

      setHasQQLaunchRequest(false);
      MLog.d("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
    } else {
      mTencent.logout(context);
    }
  }

  public void setQQLoginCompleteListener(QQLoginCompleteListener l) {
    qqListener = l;
  }

  /**
   * The listener must be set through setQQLoginCompleteListener first; a missing key or unset
   * listener ends in the catch, which shows the unexpected error dialog.
   */
  IUiListener loginListener = new BaseUiListener() {
    @Override
    protected void doComplete(JSONObject values) {
      MLog.d("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
      MLog.d("loginListener", values.toString());
      try {
        String accessToken = values.getString("access_token");
        String openId = values.getString("openid");
        String expires = values.getString("expires_in");
        // The expires_in value is passed on as the raw string, without conversion.
        qqListener.doQQLoginComplete(accessToken, openId, expires);
      } catch (Exception e) {
        e.printStackTrace();
        DialogUtils.alertUnexpectedError(context);
      }
    }
  };

  /**
   * onComplete rejects a null or empty response with the error dialog and passes anything else to
   * doComplete, which does nothing unless overridden as loginListener does; onError and onCancel
   * only log.
   */
  private class BaseUiListener implements IUiListener {

    @Override
    public void onComplete(Object response) {
      if (null == response) {
        DialogUtils.alertUnexpectedError(context);
        return;
      }
      // The response must be a JSONObject; any other type makes this cast throw
      // ClassCastException.
      JSONObject jsonResponse = (JSONObject) response;
      if (null != jsonResponse && jsonResponse.length() == 0) {
        DialogUtils.alertUnexpectedError(context);
        return;
      }
      MLog.d(TAG, response.toString());
      doComplete((JSONObject) response);
    }

    protected void doComplete(JSONObject values) {

    }

    @Override
    public void onError(UiError e) {
      MLog.e(TAG, "onError" + e.errorDetail);
    }

    @Override
    public void onCancel() {
      MLog.d(TAG, "BaseUiListener onCancel");
    }
  }

  /**
   * Receives the three login fields as strings, in the order access token, openid, expiry.
   */
  public interface QQLoginCompleteListener {
    public void doQQLoginComplete(String accessToken, String openId, String expires);
  }
}
