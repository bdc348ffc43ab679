package unnamed;

import android.net.Uri;

import com.android.volley.Request;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;

/**
 * Asks the server to mail a password reset to the address (DELETE on auth/password).
 */
public class PasswordResetRequest extends PrometheusJsonObjectRequest<PasswordResetRequest> {

    public PasswordResetRequest(String email, ResponseListener<PasswordResetRequest> listener) {
        super(null, "auth/password?email=" + Uri.encode(email), null, listener);
        setMethod(Request.Method.DELETE);
    }

    public static PasswordResetRequest create(String email, ResponseListener<PasswordResetRequest> listener) {
        return new PasswordResetRequest(email, listener);
    }
}
