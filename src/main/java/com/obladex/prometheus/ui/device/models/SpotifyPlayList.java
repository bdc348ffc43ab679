package com.obladex.prometheus.ui.device.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One playlist of the "items" list that the Spotify Web API returns for a user's playlists.
 */
public class SpotifyPlayList {

	@Expose
	@SerializedName("name")
	private String name;

	@Expose
	@SerializedName("uri")
	private String uri;

	public String getName() {
		return name;
	}

	public String getUri() {
		return uri;
	}

}
