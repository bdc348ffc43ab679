package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.model.Friend;

import java.util.List;

/**
 * The friend requests that the user sent.
 */
public class SentRequestsRequest extends BaseResult<SentRequestsRequest> {
    @Expose
    @SerializedName("users")
    public List<Friend> friends;

    public SentRequestsRequest(ResponseListener<SentRequestsRequest> listener) {
        super(null, "social/friendships/list_requests_from_me", null, listener);
    }

    @Override
    public void buildResult(Object result) {
        friends = ((SentRequestsRequest) result).friends;
    }
}
