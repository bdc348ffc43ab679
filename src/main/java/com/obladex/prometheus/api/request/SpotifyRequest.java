/*
 * Calls the Spotify Web API to read the user's profile and playlists. A caller builds the request
 * with a full URL, either SPOTIFY_GET_PROFILE or one from buildPlayListRequest, sets an access
 * token and calls execute, which adds it to the shared request queue. getHeaders sends the token
 * as a bearer Authorization header. buildResult copies the playlist items, user id and token
 * fields from the parsed reply.
 */
package com.obladex.prometheus.api.request;

import com.android.volley.AuthFailureError;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.JacksonRequest;
import com.obladex.prometheus.api.core.PrometheusApi;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.common.Strap;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.ui.device.models.SpotifyPlayList;

import java.util.List;
import java.util.Map;

public class SpotifyRequest extends JacksonRequest<SpotifyRequest> {

    public static final String SPOTIFY_GET_PROFILE = "https://api.spotify.com/v1/me";
    public static final String SPOTIFY_GET_PLAYLISTS = "https://api.spotify.com/v1/users/%s/playlists";
    private static final String BEARER = "Bearer ";

    @Expose
    @SerializedName("items")
    public List<SpotifyPlayList> playList;

    @Expose
    @SerializedName("id")
    public String userName;

    @Expose
    @SerializedName("refresh_token")
    public String refreshToken;

    @Expose
    @SerializedName("access_token")
    public String token;

    /**
     * The same listener fills both listener parameters of the base constructor.
     */
    public SpotifyRequest(String url, Map<String, String> headers, RequestListener<SpotifyRequest> listener) {
        super(url, headers, listener, listener);
    }


    @Override
    protected void buildResult(Object result) {
        SpotifyRequest request = (SpotifyRequest) result;
        playList = request.playList;
        userName = request.userName;
        refreshToken = request.refreshToken;
        token = request.token;
        // The guard keeps get(0) from failing on a null or empty list.
        if (playList != null && !playList.isEmpty()) {
            MLog.d("dev.debug", "play list size " + playList.size());
            MLog.d("dev.debug", "playlist name " + playList.get(0).getName());
            MLog.d("dev.debug", "play uri" + playList.get(0).getUri());
        }
    }

    private String getRequestTag() {
        return this.getClass().getSimpleName();
    }

    // Make it async to execute the request
    public void execute() {
        finished = false;
        delivered = false;
        setTag(getRequestTag());
        PrometheusApi.getInstance().getRequestQueue().add(this);
    }

    /**
     * Headers come from the Strap built here. Authorization is added only when token is non-null;
     * for example, token abc gives the value Bearer abc.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        super.getHeaders();

        Strap item = Strap.make();
        if (token != null) {
            item.kv("Authorization", BEARER + token);
        }

        return item;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Fills the %s in SPOTIFY_GET_PLAYLISTS with userId.
     */
    public static String buildPlayListRequest(String userId) {
        return String.format(SPOTIFY_GET_PLAYLISTS, userId);
    }
}
