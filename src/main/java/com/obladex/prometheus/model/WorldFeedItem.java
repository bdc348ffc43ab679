/*
 * A feed entry persisted in the worldfeeditem table and filled from JSON. Its event map holds a
 * template under "text" containing bracketed placeholder keys, plus the values for those keys.
 * getMessage fills each placeholder from the same map, reports unresolved ones to
 * AnalyticsTracker, and bolds the substituted handle in the resulting SpannableString.
 */
package com.obladex.prometheus.model;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AnalyticsTracker;

@DatabaseTable(tableName = "worldfeeditem")
public class WorldFeedItem extends RequestableWithUpdate {
	public static final long serialVersionUID = 3721877770122180544L;
	/**
	 * Matches the text between square brackets without the brackets themselves, using a lookbehind
	 * and a lookahead: "[handle] earned [points]" yields "handle" and then "points".
	 */
	public static final Pattern WORLD_FEED_MATCH_PATTERN = Pattern.compile("(?<=\\[)[^]]+(?=\\])");

	@DatabaseField
	@Expose
	@SerializedName("avatar")
	public String avatar;

	/**
	 * Stored as a serialized blob, since the map is persisted as a single column.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	@Expose
	@SerializedName("event")
	public HashMap<String, String> event;

	@DatabaseField
	@Expose
	@SerializedName("name")
	public String name;

	@DatabaseField
	@Expose
	@SerializedName("timestamp")
	public long timestamp;

	@DatabaseField
	@Expose
	@SerializedName("uid")
	public String userId;

	/**
	 * Rewrites every "http:" occurrence to "https:"; null or empty values are returned as they
	 * are.
	 */
	public String getAvatar() {
		return avatar == null || avatar.isEmpty() ? avatar : avatar.replace(
				"http:", "https:");
	}

	public HashMap<String, String> getEvent() {
		return event;
	}

	public SpannableString getMessage(final Context context) {
		// 1. parse the "text" value; find [handle] and [points]
		String text = event.get("text");
		Matcher matcher = WORLD_FEED_MATCH_PATTERN.matcher(text);

		String handle = null;
		String points = null;

		// The matcher keeps scanning the original template even while text is reassigned, so the
		// replacements below do not shift the match positions.
		while (matcher.find()) {
			String matchedKeyTerm = matcher.group();
			String matchedValue = event.get(matchedKeyTerm);

			// A placeholder with no entry in event stays in the text as written, and the whole
			// event map is reported.
			if (matchedValue == null) {
				String message = "Event: " + event.toString();
				AnalyticsTracker.getInstance().reportIssue("WorldFeedItem", message);
			} else {
				String keyEntry = "[" + matchedKeyTerm + "]";
				// replace swaps every occurrence of the bracketed key, so a placeholder repeated
				// in the template is filled everywhere on its first match.
				text = text.replace(keyEntry, matchedValue);

				if ("handle".equals(matchedKeyTerm)) {
					handle = matchedValue;
				} else if ("points".equals(matchedKeyTerm)) {
					points = matchedValue;
				}
			}
		}

		// 2. bold handle
		SpannableString spannableString = new SpannableString(text);

		if (handle != null) {
			// Bolds the first occurrence of the handle value in the final text. That can come
			// before where the placeholder stood if the same characters appear earlier in the
			// message.
			int boldIndex = text.indexOf(handle);
			int endIndex = boldIndex + handle.length();

			if (boldIndex != -1) {
				spannableString.setSpan(new StyleSpan(Typeface.BOLD), boldIndex, endIndex, 0);
			}
		}

		if (points != null) {
			int colorIndex = text.indexOf(points);
			int endIndex = colorIndex + points.length();
		}

		return spannableString;
	}

	public String getName() {
		return name;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getUserId() {
		return userId;
	}

	public void setAvatar(final String avatar) {
		this.avatar = avatar;
	}

	public void setEvent(final HashMap<String, String> event) {
		this.event = event;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public void setTimestamp(final long timestamp) {
		this.timestamp = timestamp;
	}

	public void setUserId(final String userId) {
		this.userId = userId;
	}
}
