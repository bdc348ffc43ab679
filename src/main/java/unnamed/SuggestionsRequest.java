package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.model.Friend;

import java.util.List;

/**
 * The users suggested to the user as friends.
 */
public class SuggestionsRequest extends BaseResult<SuggestionsRequest> {
    @Expose
    @SerializedName("users")
    public List<Friend> friends;

    public SuggestionsRequest(ResponseListener<SuggestionsRequest> listener) {
        super(null, "social/friendships/get_suggested_friends", null, listener);
    }

    @Override
    public void buildResult(Object result) {
        friends = ((SuggestionsRequest) result).friends;
    }
}
