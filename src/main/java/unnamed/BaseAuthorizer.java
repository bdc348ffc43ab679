/*
 * Base for authorization providers that are identified by an integer mode. The mode selects the
 * label and icon resources through ButtonModeStrings. Subclasses implement authorize, token-based
 * authorize and revoke, and report outcomes through AuthCallback.
 */
package unnamed;

import android.content.Context;

public abstract class BaseAuthorizer {
    public int mode;

    public BaseAuthorizer(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return this.mode;
    }

    public int getLabelResId() {
        return ButtonModeStrings.getLabelResId(this.mode);
    }

    public int getIconResId() {
        return ButtonModeStrings.getIconResId(this.mode);
    }

    /**
     * Defaults to not required; a subclass can override this.
     */
    public boolean isRequired() {
        return false;
    }

    public abstract void authorize(Context context, AuthCallback callback);

    public abstract void authorizeWithToken(Context context, String authCode, AuthCallback callback);

    public abstract void revoke(Context context, AuthCallback callback);

    public static interface AuthCallback {
        void onSuccess();

        void onToken(String accessToken);

        void onError(String encryptedMessage);

        void onFailed();
    }

    /**
     * Supplies empty onSuccess, onToken and onError bodies so that callers override only what they
     * use; onFailed is left abstract and must still be implemented.
     */
    public abstract static class AuthCallbackAdapter implements AuthCallback {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onToken(String token) {
        }

        @Override
        public void onError(String encryptedMessage) {
        }
    }
}
