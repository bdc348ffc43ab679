package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;

/**
 * Exchanges an older account token for the app's token.
 */
public class TokenExchangeResponse extends PrometheusJsonObjectRequest<TokenExchangeResponse> {
    @Expose
    @SerializedName("authToken")
    public String token;

    public TokenExchangeResponse(ResponseListener<TokenExchangeResponse> listener) {
        super(null, "auth/token?exchange=shine", null, listener);
    }

    public static TokenExchangeResponse create(String oldToken, ResponseListener<TokenExchangeResponse> listener) {
        TokenExchangeResponse request = new TokenExchangeResponse(listener);
        request.setAuthToken(oldToken);
        return request;
    }

    @Override
    protected void buildResult(Object result) {
        token = ((TokenExchangeResponse) result).token;
    }
}
