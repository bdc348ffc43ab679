/*
 * The sign-up version of the shared auth form: it shows the full-name field and the terms text,
 * hides password recovery, and registers the entered email and password. On success the returned
 * token is stored with the email and set on the API client, the name goes into the profile, and
 * default settings are updated. On failure the loading indicator is hidden and an alert is picked
 * from the error's status code. The terms text is built from localized strings with two clickable
 * spans that log an analytics action and open a legal page.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.PrometheusApi;
import com.obladex.prometheus.common.utils.ValidateHelper;
import com.obladex.prometheus.model.User;

import java.net.HttpURLConnection;

public class SignUpFragment extends BaseAuthFragment {

  public ResponseListener<RegistrationRequest> signUpListener =
      new ResponseListener<RegistrationRequest>() {

        @Override
        public void onResponse(RegistrationRequest loginRequest) {
          // email and fullName come from the base form and are read when the reply arrives.
          User.saveEmailAndAuthToken(email, loginRequest.authToken);
          PrometheusApi.getInstance().setAuthorization(loginRequest.authToken);
          if (!TextUtils.isEmpty(fullName)) {
            // The profile name is written only when a non-empty name was entered.
            ProfileManager.getInstance().getProfile().setName(fullName);
          }
          // Loading stays visible here; the flow continues in updateDefaultSettings.
          updateDefaultSettings();
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
          hideLoading();
          // A null error, or one without an errorMessage, is treated below as a network failure.
          MetaMessageError error = (MetaMessageError) volleyError;
          if (error != null && error.errorMessage != null) {
            // HTTP 409 Conflict gets its own alert; every other status shows the generic error.
            if (error.errorMessage.getStatusCode() == HttpURLConnection.HTTP_CONFLICT) {
              // has been registered
              DeviceSyncController.showAlert(getActivity(), R.string.alert_oops,
                  R.string.alert_someone_else_has_used_account, android.R.string.ok);
            } else {
              DeviceSyncController.showUnknownError(getActivity());
            }
            RemoteLogger.logDebug(TAG, "sign up failed, errorMessage: "
                + error.errorMessage.getMessage());
          } else {
            DeviceSyncController.showNetworkError(getActivity());
            RemoteLogger.logDebug(TAG, "sign up failed, network error!");
          }
        }
      };

  public static SignUpFragment newInstance() {
    SignUpFragment fragment = new SignUpFragment();
    return fragment;
  }

  @Override
  public void initViews() {
    // Changes the shared auth layout for sign-up: name and terms are shown, and password recovery
    // is hidden.
    fullNameField.setVisibility(View.VISIBLE);
    findPasswordView.setVisibility(View.GONE);
    termsOfUseView.setVisibility(View.VISIBLE);
    linkifyTerms();
  }

  /**
   * Static entry points that the span click handlers call, one for each legal link.
   */
  public static void onTermsClicked(SignUpFragment fragment) {
    fragment.openTermsOfUse();
  }

  public static void onPrivacyClicked(SignUpFragment fragment) {
    fragment.openPrivacyPolicy();
  }

  /**
   * Produces the base sentence, a newline, the terms link, " and ", the privacy link, ", " and the
   * data-use text. Each span covers its whole label from 0 to its length, and
   * SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended beside it from joining the link.
   */
  public final void linkifyTerms() {
    termsOfUseView.setText(R.string.terms_of_use_and_privacy_policy);
    termsOfUseView.append("\n");
    String termsLabel = getString(R.string.terms_of_use);
    String privacyLabel = getString(R.string.privacy_policy);
    SpannableString termsSpannable = new SpannableString(termsLabel);
    termsSpannable.setSpan(new ClickableSpan() {
      @Override
      public void onClick(View view) {
        onTermsClicked(SignUpFragment.this);
      }

      @Override
      public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false); // set to false to remove underline
        ds.setTypeface(Typeface.DEFAULT_BOLD);
        // Draws the link in bold, without an underline, and in a resource color instead of the
        // default link style.
        ds.setColor(ContextCompat.getColor(getActivity(), R.color.button_material_dark2));
      }
    }, 0, termsLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    SpannableString privacySpannable = new SpannableString(privacyLabel);
    privacySpannable.setSpan(new ClickableSpan() {
      @Override
      public void onClick(View view) {
        onPrivacyClicked(SignUpFragment.this);
      }

      @Override
      public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false); // set to false to remove underline
        ds.setTypeface(Typeface.DEFAULT_BOLD);
        ds.setColor(ContextCompat.getColor(getActivity(), R.color.button_material_dark2));
      }
    }, 0, privacyLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    termsOfUseView.append(termsSpannable);
    termsOfUseView.append(" " + getString(R.string.and) + " ");
    termsOfUseView.append(privacySpannable);
    String receivingEmailInfoTerm = getString(R.string.term_get_data);
    termsOfUseView.append(", ");
    termsOfUseView.append(receivingEmailInfoTerm);
    // Without LinkMovementMethod the ClickableSpans would not receive taps.
    termsOfUseView.setMovementMethod(LinkMovementMethod.getInstance());
  }

  public final void openPrivacyPolicy() {
    AnalyticsTracker.getInstance().trackAction("OpenPrivacyPolicy");
    openUrl(getActivity(), "https://vendor.example/legal/app_privacy_policy");
  }

  public final void openTermsOfUse() {
    AnalyticsTracker.getInstance().trackAction("OpenTermsAndConditions");
    openUrl(getActivity(), "https://vendor.example/legal/terms_of_use");
  }

  public static void openUrl(Activity activity, String url) {
    NetworkUtils.openUrl(activity, url);
  }

  @Override
  public int getSocialLoginTitleRes() {
    return R.string.sign_un_with;
  }

  @Override
  public int getSignUpTitleRes() {
    return R.string.join;
  }

  @Override
  public String getPasswordError() {
    return getString(R.string.error_invalid_password);
  }

  /**
   * The base form's submit hook; on this screen it always registers a new account.
   */
  @Override
  public void performSignInOrSignUp() {
    signUp();
  }

  /**
   * Loading is shown first; only the error path in signUpListener hides it.
   */
  public void signUp() {
    showLoading();
    SyncRequests.ResourceRequests.register(email, password, signUpListener);
  }

  @Override
  public boolean isPasswordValid(String password) {
    return ValidateHelper.isValidPassword(password);
  }

  @Override
  public void onViewCreated(View view, Bundle savedStateHandle) {
    super.onViewCreated(view, savedStateHandle);
    AnalyticsTracker.getInstance().logSuccess("signup_account");
  }

  /**
   * The manual sign-up method is logged after the base success handling has run.
   */
  @Override
  public void onSignInSignUpSuccess() {
    super.onSignInSignUpSuccess();
    AnalyticsTracker.getInstance().trackEvent("new_account", "method", "manual");
  }
}
