/*
 * Detects that the current timezone offset differs from the last recorded one and, when it does,
 * records and publishes the change. run, reached through execute on the shared job executor, reads
 * both offsets from the timezone service. On a difference it saves today's timeline day and a new
 * timezone session, stores a copy of the last settings with the new offset, sends both to the
 * server, reloads home data from local storage and posts a TimezoneChangedEvent on the UI bus. The
 * server's reply to the session upload writes the returned id back into the saved session.
 */
package com.obladex.prometheus.domain.timezone;

import com.android.volley.VolleyError;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.fitness.SettingsRequest;
import com.obladex.prometheus.api.request.fitness.TimezoneChangeRequest;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.domain.JobExecutor;
import com.obladex.prometheus.model.Settings;
import com.obladex.prometheus.model.TimelineDay;
import com.obladex.prometheus.model.TimelineSession;
import com.obladex.prometheus.service.HomeDataLoader;
import com.obladex.prometheus.service.SettingsService;
import com.obladex.prometheus.service.TimelineDayService;
import com.obladex.prometheus.service.TimezoneService;
import com.obladex.prometheus.ui.home.uidata.StoryItem;
import com.squareup.otto.Bus;

import java.util.HashMap;
import java.util.Map;

public class DetectTimezoneChangeUseCaseImpl implements DetectTimezoneChangeUseCase {
	
	private final Bus mUiBus;
	private final JobExecutor mThreadExecutor;
	private TimezoneService timezoneService;
	private TimelineDayService timelineDayService;
	private SettingsService settingsService;
	
	public DetectTimezoneChangeUseCaseImpl(Bus uiBus) {
		mUiBus = uiBus;
		mThreadExecutor = JobExecutor.getDefault();
		timezoneService = TimezoneService.getInstance();
		timelineDayService = TimelineDayService.getInstance();
		settingsService = SettingsService.getInstance();
	}
	
	/**
	 * Any difference counts, including a switch back to an earlier offset; equal offsets such as 7
	 * and 7 give false, and run then does nothing.
	 */
	public boolean isTimezoneChanged(int latestTzOffset, int currentTzOffset) {
		boolean changed = latestTzOffset != currentTzOffset;
		return changed;
	}
	
	/**
	 * Today's timeline day is updated with the new offset and saved before the session that points
	 * to it is built; the session keeps both the old and new offsets and is saved locally before
	 * it is returned for upload.
	 */
	public TimelineSession createTimezoneChange(int latestTzOffset, int currentTzOffset) {
		String nowDay = DateUtil.getCurrentDayString();
		TimelineDay timelineDay = timelineDayService.queryTimelineDay(nowDay, true);
		timelineDay.setTimezoneOffset(currentTzOffset);
		timelineDayService.saveTimelineDay(timelineDay);
		TimelineSession timezoneSession = new TimelineSession();
		timezoneSession.setTimelineDay(timelineDay);
		timezoneSession.setTimestamp(DateUtil.getCurrentTimeInSeconds());
		timezoneSession.setType(100);
		timezoneSession.setBeforeTimezoneOffset(latestTzOffset);
		timezoneSession.setAfterTimezoneOffset(currentTzOffset);
		timezoneService.saveTimezoneOnLocal(timezoneSession);
		return timezoneSession;
	}
	
	public void createSettingsChange(int timezoneOffset) {
		Settings settings = settingsService.getLastSettings();
		// Builds a new Settings from the last one instead of editing it in place, then sets only
		// the offset and the current timestamp before handing it to saveOrUpdate.
		Settings settingsChange = new Settings(settings);
		settingsChange.setTimezoneOffset(timezoneOffset);
		settingsChange.setTimestamp(DateUtil.getCurrentTimeInSeconds());
		settingsService.saveOrUpdate(settingsChange);
	}
	
	RequestListener<TimezoneChangeRequest> timezoneChangeListener = new RequestListener<TimezoneChangeRequest>() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
        	// ignore
        }

        @Override
        public void onResponse(TimezoneChangeRequest timezoneChangeRequest) {
        	// Puts the server id from the response on the session that was sent, then saves that
        	// session again so the local record carries the id.
        	timezoneChangeRequest.originalSession.setServerId(timezoneChangeRequest.id);
        	timezoneService.saveTimezoneOnLocal(timezoneChangeRequest.originalSession);
        }
    };
	
	RequestListener<SettingsRequest> settingsRequestListener = new RequestListener<SettingsRequest>() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
        	// ignore
        }

        @Override
        public void onResponse(SettingsRequest settingsRequest) {
        }
    };
    
    /**
     * Sends two independent requests, a settings update holding only the new offset and the
     * session itself; neither waits for the other, and only the session reply changes local data.
     */
    public void pushTimezoneChangesToServer(TimelineSession timezoneChange) {
    	Map<String, Object> changedValues = new HashMap<String, Object>();
    	changedValues.put("timezone_offset", timezoneChange.getAfterTimezoneOffset());
    	APIClient.FitnessApi.updateUserSettings(changedValues, settingsRequestListener);
    	APIClient.FitnessApi.insertTimezoneChange(timezoneChange, timezoneChangeListener);
    }
    
    @Override
    public void execute() {
        // Moves the work in run off the caller's thread onto the shared job executor.
        mThreadExecutor.execute(this);
    }
    
    @Override
    public void run() {
    	int currentTzOffset = timezoneService.getCurrentTimezoneOffset();
    	int latestTzOffset = timezoneService.getLatestTimezoneOffset();
    	if (isTimezoneChanged(latestTzOffset, currentTzOffset)) {
    		MLog.d("DetectTimezoneChange", String.format("detect timezone change, current:%d, latest: %d", 
    					currentTzOffset, latestTzOffset));
    		// The session is saved locally here before pushTimezoneChangesToServer sends it, so
    		// the reply handler re-saves an existing record with its server id.
    		TimelineSession timelineSession = createTimezoneChange(latestTzOffset, currentTzOffset);
    		createSettingsChange(currentTzOffset);
    		pushTimezoneChangesToServer(timelineSession);
    		StoryItem storyItem = timezoneService.convertTimezoneToStory(timelineSession);
			HomeDataLoader.getInstance().refreshFromLocal();
    		mUiBus.post(new TimezoneChangedEvent(storyItem));
    	}
    }
}
