/*
 * Shared renderer, reached through getDefault, that fills a NotableEventCardView for a notable
 * event or for a timezone change. Event cards get a title, message and icon chosen by event type.
 * Timezone-change cards pass the avatar URL, title, message and time from their UI data straight
 * to the view.
 */
package com.obladex.prometheus.ui.home;

import android.content.Context;
import androidx.core.content.ContextCompat;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.NotableEventCardView;
import com.obladex.prometheus.ui.home.uidata.NotableEventUIData;
import com.obladex.prometheus.ui.home.uidata.TimezoneChangeUIData;

public class NotableEventCardMaker {
	private static NotableEventCardMaker sDefaultInstance;

	public static synchronized NotableEventCardMaker getDefault() {
		if (sDefaultInstance == null) {
			sDefaultInstance = new NotableEventCardMaker();
		}

		return sDefaultInstance;
	}

	private NotableEventCardMaker() {
	}

	public void renderNotableEventCard(Context context, NotableEventCardView cardView, NotableEventUIData uiData) {
		// Event types other than 2 and 7 keep these initial texts and set no icon, but still pass
		// their time to the view.
		String title = "";
		String message = "";
		cardView.getIcon().setFullFill(false);
		cardView.getIcon().setIsSetImageOffset(false);
		// 2: goal met, 7: step streak
		if (uiData.getEventType() == 2) {
			title = context.getString(R.string.goal_met);
			message = context.getString(R.string.hit_goal_activity);
			cardView.setNotableIcon(ContextCompat.getDrawable(context, R.drawable.ic_activity_goal_met));
		} else if (uiData.getEventType() == 7) {
			// The streak count is converted to a string and formatted into the streak title, so a
			// count of 12 fills the placeholder with "12".
			title = String.format(context.getString(R.string.streak_7_day), String.valueOf(uiData.getStreakNumber()));
			message = context.getString(R.string.celebrating_words);
			cardView.setNotableIcon(ContextCompat.getDrawable(context, R.drawable.ic_streak));
		}

		cardView.setData(title, message, uiData.getTime());
	}
	
	public void renderTimezoneChangeCard(NotableEventCardView cardView, TimezoneChangeUIData uiData) {
		cardView.setData(uiData.getAvatarUrl(), uiData.getTitle(), uiData.getMessage(), uiData.getTime());
	}
}
