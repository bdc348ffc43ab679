/*
 * Declares timezone-change handling as separate steps: compare two offsets, record the change as a
 * timeline session, store new settings, and upload the session.
 */
package com.obladex.prometheus.domain.timezone;

import com.obladex.prometheus.domain.UseCase;
import com.obladex.prometheus.model.TimelineSession;

public interface DetectTimezoneChangeUseCase extends UseCase {
	boolean isTimezoneChanged(int latestTzOffset, int currentTzOffset);
	TimelineSession createTimezoneChange(int latestTzOffset, int currentTzOffset);
	void createSettingsChange(int timezoneOffset);
	void pushTimezoneChangesToServer(TimelineSession timezoneChange);
}
