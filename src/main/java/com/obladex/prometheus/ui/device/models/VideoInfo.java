/*
 * Serializable holder for one tutorial page: a title, an HTML caption and the integer resource id
 * of its video, all set once in the constructor.
 */
package com.obladex.prometheus.ui.device.models;

import java.io.Serializable;

public class VideoInfo implements Serializable {

	public VideoInfo(String title, String caption, int videoName) {
		this.title = title;
		this.caption = caption;
		this.name = videoName;
	}

	private String title;
	private String caption;
	private int name;

	public String getTitle() {
		return title;
	}

	public String getCaption() {
		return caption;
	}

	public int getName() {
		return name;
	}

}
