/*
 * Wraps a sign-in API client configured with GoogleSignInOptions and exposes sign-out and
 * revoke-access as tasks. Both operations first call resolveSignInMode, which picks one of four
 * modes and caches it in a static field shared by every instance, so later calls reuse the stored
 * value. The only thing the mode changes is the flag passed to SignInApi, which is true just in
 * the FALLBACK_AVAILABLE mode.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.dynamite.DynamiteModule;

public class AccountSignInClient extends ApiClient<GoogleSignInOptions> {

    /**
     * Turns a sign-in result into its account by casting; a result that is not a SignInResult
     * fails with ClassCastException.
     */
    public static final class ResultConverter implements TaskApi.ResultConverter {
        public ResultConverter() {
        }

        @Override
        public final Object convert(ApiResult result) {
            return ((SignInResult) result).getAccount();
        }
    }

    public static final class SignInMode {
        public static final int UNINITIALIZED = 1;
        public static final int FALLBACK_UNAVAILABLE = 2;
        public static final int FALLBACK_AVAILABLE = 3;
        public static final int PLAY_SERVICES = 4;

        /**
         * values() returns a clone, so changes a caller makes to the returned array do not reach
         * this shared one.
         */
        public static final int[] values = {UNINITIALIZED, FALLBACK_UNAVAILABLE, FALLBACK_AVAILABLE, PLAY_SERVICES};

        public static int[] values() {
            return (int[]) values.clone();
        }
    }

    public static int signInMode;

    static {
        new ResultConverter();
        signInMode = SignInMode.UNINITIALIZED;
    }

    public AccountSignInClient(Context context, GoogleSignInOptions googleSignInOptions) {
        super(context, GoogleApis.SIGN_IN_API, googleSignInOptions, new ConfigMarker());
    }

    public ApiTask<Void> signOut() {
        return TaskApi.toTask(SignInApi.signOut(getApiClient(), getContext(), resolveSignInMode() == SignInMode.FALLBACK_AVAILABLE));
    }

    public ApiTask<Void> revokeAccess() {
        return TaskApi.toTask(SignInApi.revoke(getApiClient(), getContext(), resolveSignInMode() == SignInMode.FALLBACK_AVAILABLE));
    }

    /**
     * On the first call, status 0 from the availability check means PLAY_SERVICES. A nonzero
     * status with no resolution intent, plus a nonzero fallback module lookup, means
     * FALLBACK_AVAILABLE. Anything else means FALLBACK_UNAVAILABLE. Once the field leaves
     * UNINITIALIZED, the stored value is returned without checking again.
     */
    public final synchronized int resolveSignInMode() {
        if (signInMode == SignInMode.UNINITIALIZED) {
            Context context = getContext();
            ApiAvailability instance = ApiAvailability.getInstance();
            int isGooglePlayServicesAvailable = instance.isGooglePlayServicesAvailable(context, 12451000);
            if (isGooglePlayServicesAvailable == 0) {
                AccountSignInClient.signInMode = AccountSignInClient.SignInMode.PLAY_SERVICES;
            } else if (instance.getErrorResolutionIntent(context, isGooglePlayServicesAvailable, null) == null
                    && DynamiteModule.a(context, "com.google.android.gms.auth.api.fallback") != 0) {
                AccountSignInClient.signInMode = AccountSignInClient.SignInMode.FALLBACK_AVAILABLE;
            } else {
                AccountSignInClient.signInMode = AccountSignInClient.SignInMode.FALLBACK_UNAVAILABLE;
            }
        }
        return signInMode;
    }
}
