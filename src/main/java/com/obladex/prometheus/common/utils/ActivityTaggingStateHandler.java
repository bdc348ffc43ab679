/*
 * Turns stored activity-tagging settings into the enabled, checked and selected states of a sleep
 * toggle, a tagging toggle and a tag picker. DB2UI holds both the stored values and the derived UI
 * values. getUIStatesFromInfo copies an input model, fills the UI fields of the copy, and uses
 * getActivityTagIndex to map the tag value to a picker position. The input model itself is never
 * changed.
 */
package com.obladex.prometheus.common.utils;

import com.obladex.prometheus.common.enums.BookmarkState;

public class ActivityTaggingStateHandler {
	
	static public class UI2DB {
		
	}
	
	static public class DB2UI {
		public boolean isEnabledAutoSleep = true;
		public boolean isLinkedToShine = true;
		public int bookmarkValue = 0;
		public int lastActivityTagValue = 0;
		
		public boolean isEnabledSleepToggleUI = true;
		public boolean isEnabledActivityTaggingToggleUI = true;
		public boolean isEnabledActivityTaggingPickerUI = true;
		public boolean isCheckedSleepToggleUI = false;
		public boolean isCheckedActivityTaggingToggleUI = false;
		public int activityTagValue = 0;
		public int activityTagPickerIndex = 0;
		
		public boolean isBookmarkOn() {
			return BookmarkState.isBookmarkOn(bookmarkValue);
		}
		
		public DB2UI() {
			
		}
		
		/**
		 * Copies every field; all of them are primitives, so the copy shares no state with the
		 * source.
		 */
		public DB2UI(DB2UI model) {
			this.isEnabledAutoSleep = model.isEnabledAutoSleep;
			this.isLinkedToShine = model.isLinkedToShine;
			this.bookmarkValue = model.bookmarkValue;
			this.lastActivityTagValue = model.lastActivityTagValue;
			
			this.isEnabledSleepToggleUI = model.isEnabledSleepToggleUI;
			this.isEnabledActivityTaggingToggleUI = model.isEnabledActivityTaggingToggleUI;
			this.isEnabledActivityTaggingPickerUI = model.isEnabledActivityTaggingPickerUI;
			this.isCheckedSleepToggleUI = model.isCheckedSleepToggleUI;
			this.isCheckedActivityTaggingToggleUI = model.isCheckedActivityTaggingToggleUI;
			this.activityTagValue = model.activityTagValue;
			this.activityTagPickerIndex = model.activityTagPickerIndex;
		}
		
		/**
		 * Moves bookmarkValue by one only when the requested state differs from what isBookmarkOn
		 * reports, so repeated calls with the same flag change nothing.
		 */
		public void turnOnBookmark(boolean isTurnOn) {
			if (isTurnOn) {
				if (!BookmarkState.isBookmarkOn(bookmarkValue)) {
					++bookmarkValue;
				}
			}
			else {
				if (BookmarkState.isBookmarkOn(bookmarkValue)) {
					--bookmarkValue;
				}
			}
		}
		
		public static DB2UI getUIStatesFromInfo(DB2UI info) {
			DB2UI result = new DB2UI(info);
			// When the model is not linked, the three controls are disabled and the checked states
			// and tag values stay as copied.
			if (!info.isLinkedToShine) {
				result.isEnabledSleepToggleUI = false;
				result.isEnabledActivityTaggingPickerUI = false;
				result.isEnabledActivityTaggingToggleUI = false;
				return result;
			}
			
			result.isEnabledSleepToggleUI = true;
			result.isEnabledActivityTaggingToggleUI = true;
			
			boolean isBookmarkOn = result.isBookmarkOn();
			boolean isSleepTagOn = info.activityTagValue == 100;
			result.isCheckedActivityTaggingToggleUI = isBookmarkOn;
			result.isCheckedSleepToggleUI = info.isEnabledAutoSleep;
			result.isEnabledActivityTaggingPickerUI = isBookmarkOn;
			// with auto sleep on, tag value 100 is replaced by tag value 2
			if (info.isEnabledAutoSleep && info.isEnabledSleepToggleUI && isSleepTagOn) {
				// The test reads isEnabledSleepToggleUI from the input, not from the result, where
				// it was just set to true.
				result.activityTagValue = 2;
			}
			result.activityTagPickerIndex = getActivityTagIndex(result.activityTagValue, result.isEnabledAutoSleep);
			
			return result;
		}
		
		/**
		 * Maps an activity tag value to its picker index, -1 if it has none.
		 * With auto sleep enabled, the first picker entry is hidden.
		 */
		private static int getActivityTagIndex(int tagValue, boolean enabledAutoSleep) {
			int result;
			switch (tagValue) {
			case 0:
			case 1:
			case 4:
				result = -1;
				break;
			case 2:
				result = 1;
				break;
			case 3:
				result = 2;
				break;
			case 5:
				result = 3;
				break;
			case 6:
				result = 4;
				break;
			case 100:
				result = 0;
				break;
			default:
				result = 5;
				break;
			}
			// Example: tag 100 with auto sleep on is first turned into 2, which maps to index 1
			// and then shifts to 0; tag 0 stays -1 because only positive indexes shift.
			if (enabledAutoSleep && result > 0) {
				--result;
			}
			return result;
		}
	}
}
