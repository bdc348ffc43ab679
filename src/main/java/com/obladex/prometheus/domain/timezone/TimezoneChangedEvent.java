/*
 * Carries the story item built from a timezone session; DetectTimezoneChangeUseCaseImpl posts it
 * on the UI bus after an offset change.
 */
package com.obladex.prometheus.domain.timezone;

import com.obladex.prometheus.ui.home.uidata.StoryItem;

public class TimezoneChangedEvent {
	
	private StoryItem storyItem;
	
	public TimezoneChangedEvent(StoryItem storyItem) {
		super();
		this.storyItem = storyItem;
	}

	public StoryItem getStoryItem() {
		return storyItem;
	}

	public void setStoryItem(StoryItem storyItem) {
		this.storyItem = storyItem;
	}

}
