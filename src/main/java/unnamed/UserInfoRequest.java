/*
 * Requests the user info endpoint with no body or URL parameters. The Gson-exposed fields hold the
 * user id, email and third-party list, which buildResult copies from the parsed response object.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.model.ThirdParty;

import java.util.List;

public class UserInfoRequest extends BaseResult<UserInfoRequest> {

    @Expose
    @SerializedName("user_id")
    public String userId;

    @Expose
    @SerializedName("email")
    public String email;

    @Expose
    @SerializedName("third_parties")
    public List<ThirdParty> thirdParties;

    public UserInfoRequest(ResponseListener<UserInfoRequest> responseListener) {
        super(null, "sketch/users/info", null, responseListener);
    }

    @Override
    public void buildResult(Object obj) {
        // obj must be a UserInfoRequest; any other type throws ClassCastException here.
        UserInfoRequest userInfoRequest = (UserInfoRequest) obj;
        userId = userInfoRequest.userId;
        email = userInfoRequest.email;
        thirdParties = userInfoRequest.thirdParties;
    }
}
