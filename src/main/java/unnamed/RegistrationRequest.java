/*
 * Builds a registration call that sends an email and password as a JSON body to the
 * auth/registration path and keeps the token from the reply. register is the entry point: it makes
 * the body and the request, and sets two token settings. buildResult later receives the parsed
 * response and copies its authToken into this same request object.
 */
package unnamed;

import java.util.Properties;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationRequest extends PrometheusJsonObjectRequest<RegistrationRequest> {

    @Expose()
    @SerializedName("authToken")
    public String authToken;

    public RegistrationRequest(JSONObject request, String uri, Properties headers, ResponseListener<RegistrationRequest> listener) {
        super(request, uri, headers, listener);
    }

    public static RegistrationRequest register(String email, String password, ResponseListener<RegistrationRequest> listener) {
        JSONObject params = new JSONObject();
        try {
            params.put("email", email);
            params.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // No extra headers are passed, and the uri is relative to whatever base the superclass
        // applies.
        RegistrationRequest req = new RegistrationRequest(params, "auth/registration", null, listener);
        req.setTokenMethod("");
        req.setAuthToken("");
        return req;
    }

    @Override
    public void buildResult(Object result) {
        // The response is parsed into this same class, so the cast holds only when the parser was
        // given RegistrationRequest as its type.
        RegistrationRequest authInfo = (RegistrationRequest) result;
        authToken = authInfo.authToken;
    }

}
