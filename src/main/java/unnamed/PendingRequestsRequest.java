package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.model.Friend;

import java.util.List;

/**
 * The friend requests that others sent to the user.
 */
public class PendingRequestsRequest extends BaseResult<PendingRequestsRequest> {
    @Expose
    @SerializedName("users")
    public List<Friend> friends;

    public PendingRequestsRequest(ResponseListener<PendingRequestsRequest> listener) {
        super(null, "social/friendships/list_requests_to_me", null, listener);
    }

    @Override
    public void buildResult(Object result) {
        friends = ((PendingRequestsRequest) result).friends;
    }
}
