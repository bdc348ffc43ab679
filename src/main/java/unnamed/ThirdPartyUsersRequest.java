/*
 * Request type that exposes a ThirdPartyUser list, which buildResult copies from another instance
 * of the same class. Two factory methods build it for fixed API paths: one with no body and one
 * with a JSON body supplied by the caller.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.model.ThirdPartyUser;

import java.util.List;
import java.util.Properties;

import org.json.JSONObject;

public class ThirdPartyUsersRequest extends ApiRequest2<ThirdPartyUsersRequest> {

    /**
     * Gson maps this field to the JSON key third_party_list.
     */
    @Expose
    @SerializedName("third_party_list")
    public List<ThirdPartyUser> thirdPartyUsers;

    @Override
    public void buildResult(Object obj){
        this.thirdPartyUsers=((ThirdPartyUsersRequest)obj).thirdPartyUsers;
    }

    public ThirdPartyUsersRequest(JSONObject data, String apiPath, Properties properties, ResponseListener<ThirdPartyUsersRequest> responseListener) {
        super(data, apiPath, properties, responseListener);
    }

    public static ThirdPartyUsersRequest listThirdParty(ResponseListener<ThirdPartyUsersRequest> responseListener) {
        return new ThirdPartyUsersRequest(null, "sketch/users/list_third_party_for_user_server", null, responseListener);
    }

    public static ThirdPartyUsersRequest unlinkThirdParty(JSONObject data, ResponseListener<ThirdPartyUsersRequest> responseListener) {
        return new ThirdPartyUsersRequest( data, "sketch/users/unlink_third_party_for_user_server", null, responseListener);
    }
}
