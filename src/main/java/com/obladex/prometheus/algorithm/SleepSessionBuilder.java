/*
 * Turns activity data into SleepSession model objects by running the native sleep algorithm.
 * buildSleepSessions picks one of two paths by file type. The default path first splits auto and
 * manual sessions, finds the time span they cover together, and loads the Settings for that span.
 * It then feeds timezone, activity-tag and auto-sleep change vectors into buildUserSleepSession.
 * The v3 path takes the span from the first and last activity entries and passes only timezone
 * changes. Both paths end in one conversion that copies each session's times, minute counts as
 * seconds and state changes into a SleepSession stamped with the sync start time and device
 * serial.
 */
package com.obladex.prometheus.algorithm;

import com.evlaria.cloud.algorithm.algos.SleepSessionsShineAlgorithm;
import com.evlaria.cloud.algorithm.models.ActivityShineVect;
import com.evlaria.cloud.algorithm.models.AutoSleepStatChangeShine;
import com.evlaria.cloud.algorithm.models.AutoSleepStatChangeShineVect;
import com.evlaria.cloud.algorithm.models.AutoSleepStateShine;
import com.evlaria.cloud.algorithm.models.FloatVect;
import com.evlaria.cloud.algorithm.models.SessionTimeStampShineVect;
import com.evlaria.cloud.algorithm.models.SleepSessionShine;
import com.evlaria.cloud.algorithm.models.SleepSessionShineVect;
import com.evlaria.cloud.algorithm.models.SleepStateChangeShine;
import com.evlaria.cloud.algorithm.models.SleepStateShine;
import com.evlaria.cloud.algorithm.models.SleepStateShineVect;
import com.evlaria.cloud.algorithm.models.TimezoneChangeShine;
import com.evlaria.cloud.algorithm.models.TimezoneChangeShineVect;
import com.evlaria.cloud.algorithm.models.UserSleepSessionShine;
import com.evlaria.cloud.algorithm.models.UserSleepSessionShineVect;
import com.obladex.prometheus.common.utils.CollectionUtils;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.model.Settings;
import com.obladex.prometheus.model.SleepSession;

import java.util.ArrayList;
import java.util.List;

public class SleepSessionBuilder {

	private static final String TAG = "SleepSessionBuilder";

	/**
	 * A fileType of 20 takes the v3 path and every other value takes the default path; both
	 * results go through the same conversion.
	 */
	public static List<SleepSession> buildSleepSessions(ActivityShineVect activityShineVect, long syncStartTime, String serial, int fileType) {
		MLog.e(TAG, "fileType: " + fileType);
		// file type 20 is handled by the v3 sleep algorithm
		if(fileType == 20) {
			return convertUserSleepSessionShineVectToList(buildUserSleepSessionShineVectV3(activityShineVect), syncStartTime, serial);
		}else {
			return convertUserSleepSessionShineVectToList(buildUserSleepSessionShineVect(activityShineVect), syncStartTime, serial);
		}
	}

	/**
	 * Runs no algorithm and converts sessions already built; every result is marked not
	 * auto-detected.
	 */
	public static List<SleepSession> buildStandaloneSleepSessions(SleepSessionShineVect sleepSessionShineVect, long syncStartTime, String serial) {
		return convertStandaloneSleepSessionShineVectToList(sleepSessionShineVect, syncStartTime, serial);
	}
	
	private static UserSleepSessionShineVect buildUserSleepSessionShineVect(final ActivityShineVect activityShineVect) {	
		MLog.d(TAG, "buildUserSleepSessionShineVect");
		UserSleepSessionShineVect userSleepSessionShineVect = new UserSleepSessionShineVect();
		SleepSessionsShineAlgorithm sleepAlgo = new SleepSessionsShineAlgorithm();
		
		SleepSessionShineVect autoSleepSessionShineVect = new SleepSessionShineVect();
		SleepSessionShineVect manualSleepSessionShineVect = new SleepSessionShineVect();
		// The two empty vectors are outputs: the algorithm fills one with auto-detected sessions
		// and the other with manual ones.
		sleepAlgo.buildSleepSession(activityShineVect, autoSleepSessionShineVect, manualSleepSessionShineVect);
		
		int startTimeForAutoSleep = 0;
		int endTimeForAutoSleep = 0;
		int startTimeForManualSleep = 0;
		int endTimeForManualSleep = 0;
		
		// Each vector's span is found on its own and the two are merged afterward, so the settings
		// cover both kinds of session; an empty vector yields {0, 0}, which goes into the merge as
		// is.
		int startEnd[] = getSleepSessionsStartEndTime(autoSleepSessionShineVect);
		startTimeForAutoSleep = startEnd[0];
		endTimeForAutoSleep = startEnd[1];
		
		startEnd = getSleepSessionsStartEndTime(manualSleepSessionShineVect);
		startTimeForManualSleep =startEnd[0];
		endTimeForManualSleep = startEnd[1];
		
		// One settings list drives all three change vectors. Java evaluates the arguments in the
		// next call left to right, so the activity-tag vector is built before
		// buildTimezoneChangeShineVect resets the first setting's timestamp to 0, and the
		// auto-sleep vector sees that reset.
		List<Settings> settingList = AlgorithmUtils.getSettingsByStartEndTime(AlgorithmUtils.getStartEndTimeFromTwoSessions(new int[] {startTimeForAutoSleep, endTimeForAutoSleep}, new int[] {startTimeForManualSleep, endTimeForManualSleep}));

		// The last argument is the output vector that the algorithm fills with the merged user
		// sessions.
		sleepAlgo.buildUserSleepSession(autoSleepSessionShineVect, manualSleepSessionShineVect, AlgorithmUtils.buildActivityChangeTagShineVect(settingList), buildTimezoneChangeShineVect(settingList), buildAutoSleepStatChangeShineVect(settingList), userSleepSessionShineVect);
		MLog.d(TAG, "buildUserSleepSessionShineVect sleepSession size " + userSleepSessionShineVect.size());
		return userSleepSessionShineVect;
	}

	private static UserSleepSessionShineVect buildUserSleepSessionShineVectV3(final ActivityShineVect activityShineVect) {
		MLog.d(TAG, "buildUserSleepSessionShineVectV3");
		UserSleepSessionShineVect userSleepSessionShineVect = new UserSleepSessionShineVect();
		SleepSessionsShineAlgorithm sleepAlgo = new SleepSessionsShineAlgorithm();

		// The span runs from the first entry's start to the last entry's end, so at least one
		// activity entry is needed; size() is narrowed to int to index the last element.
		int startEndTime[] = {activityShineVect.get(0).getStartTime(), activityShineVect.get((int)(activityShineVect.size()-1)).getEndTime()};
		List<Settings> settingList = AlgorithmUtils.getSettingsByStartEndTime(startEndTime);
		
		// Of the vectors passed here, only userSleepSessionShineVect is read afterward; the four
		// timestamp vectors and the FloatVect are fresh instances.
		sleepAlgo.buildSleepSessionv3(activityShineVect, buildTimezoneChangeShineVect(settingList), new SessionTimeStampShineVect(), new SessionTimeStampShineVect(), new SessionTimeStampShineVect(), new SessionTimeStampShineVect(), userSleepSessionShineVect, new FloatVect());
		MLog.d(TAG, "buildUserSleepSessionShineVectV3 sleepSession size " + userSleepSessionShineVect.size());
		return userSleepSessionShineVect;
	}
	
	private static List<SleepSession> convertStandaloneSleepSessionShineVectToList(final SleepSessionShineVect sleepSessionShineVect, long syncStartTime, String serial) {
		// The size is narrowed to int once and then serves as both the list capacity and the loop
		// bound.
		int sleepSession = (int) sleepSessionShineVect.size();
		List<SleepSession> list = new ArrayList<SleepSession>(sleepSession);
		int index = 0;
		while(index<sleepSession) {
			SleepSessionShine shine = sleepSessionShineVect.get(index);
			SleepSession sleeps = new SleepSession();
			sleeps.setTimestamp(shine.getStartTime());
			sleeps.setSource(0);
			sleeps.setRealStartTime(shine.getStartTime());
			// The duration is added straight onto the start time, while minute counts below are
			// multiplied by 60; start 1000 with duration 3600 gives an end of 4600.
			sleeps.setRealEndTime(shine.getStartTime()+shine.getDuration());
			sleeps.setAutoDetected(false);
			// Minutes become seconds, for example 45 deep minutes gives 2700.
			sleeps.setDeepSleepSecs(shine.getDeepSleepMinute()*60);
			sleeps.setSleepSecs(shine.getSleepMinute()*60);
			sleeps.setSleepDuration(shine.getDuration());
			sleeps.setBookmarkTime(shine.getBookmarkTime());
			// The int cast truncates the quality, so 87.9 becomes 87.
			sleeps.setNormalizedSleepQuality((int)(shine.getNormalizedSleepQuality()));
			// State change offsets count from this session's own start time.
			sleeps.setSleepStateChanges(convertSleepStateShineVectToSleepStateChanges(shine.getStateChanges(),shine.getStartTime()));
			// syncStartTime is narrowed to int to match the int timestamps used here.
			sleeps.setSyncStartTime((int)syncStartTime);
			sleeps.setDeviceSerial(serial);
			sleeps.setTrackingMethod(1);
			
			list.add(sleeps);
			MLog.d(TAG, "sleep session " + sleeps.getTimestamp());
			index++;
		}
		return list;
	}
	
	private static List<SleepSession> convertUserSleepSessionShineVectToList(final UserSleepSessionShineVect userSleepSessionShineVect, long syncStartTime, String serial) {
		MLog.d(TAG, "convertUserSleepSessionShineVectToList");
		List<SleepSession> list = new ArrayList<SleepSession>();
		int index = 0;
		// size() is read again on each pass and compared against the int index.
		while(index < userSleepSessionShineVect.size()) {
			UserSleepSessionShine shine = userSleepSessionShineVect.get(index);
			SleepSession sleeps = new SleepSession();
			sleeps.setTimestamp(shine.getStartTime());
			sleeps.setSource(0);
			sleeps.setRealStartTime(shine.getStartTime());
			sleeps.setRealEndTime(shine.getStartTime() + shine.getDuration());
			// Only AUTO_SLEEP marks a session as auto-detected; any other state, including
			// MANUAL_SLEEP, leaves it false.
			if(shine.getIsAutoDetected() == AutoSleepStateShine.AUTO_SLEEP) {
				sleeps.setAutoDetected(true);
			}else {
				sleeps.setAutoDetected(false);
			}
			sleeps.setDeepSleepSecs(shine.getDeepSleepMinute()*60);
			sleeps.setSleepSecs(shine.getSleepMinute()*60);
			sleeps.setSleepDuration(shine.getDuration());
			sleeps.setBookmarkTime(shine.getBookmarkTime());
			sleeps.setNormalizedSleepQuality((int)(shine.getNormalizedSleepQuality()));
			sleeps.setSleepStateChanges(convertSleepStateShineVectToSleepStateChanges(shine.getStateChanges(), shine.getStartTime()));
			sleeps.setSyncStartTime((int)syncStartTime);
			sleeps.setDeviceSerial(serial);
			sleeps.setTrackingMethod(1);
			
			list.add(sleeps);
			MLog.d(TAG, "sleep session " + sleeps.getTimestamp());
			index++;
		}
		return list;
	}
	
	/**
	 * Each change becomes {timestamp, code}, with the timestamp set to index minutes after the
	 * session start; index 5 with start 1000 gives 1300. Deep maps to 3, sleep to 2 and wake to 1,
	 * and any other state leaves the code at 0.
	 */
	private static List<long[]> convertSleepStateShineVectToSleepStateChanges(SleepStateShineVect stateVect, int startTime) {
		MLog.d(TAG, "convertSleepStateShineVectToSleepStateChanges state size " + stateVect.size());
		// A null or empty vector returns null rather than an empty list, so a session without
		// changes carries null state changes.
		if(stateVect == null || stateVect.isEmpty()) {
			return null;
		}
		List<long[]> states = new ArrayList<long[]>();
		int index = 0;
		while(index<stateVect.size()) {
			long[] state = new long[2];
			SleepStateChangeShine changeShine = stateVect.get(index);
			state[0] = changeShine.getIndex()*60+startTime;
			SleepStateShine stateShine = changeShine.getState();
			if(stateShine == SleepStateShine.DEEP_STATE) {
				state[1] = 3;
			}else if(stateShine == SleepStateShine.SLEEP_STATE) {
				state[1] = 2;
			}else if(stateShine == SleepStateShine.WAKE_STATE) {
				state[1] = 1;
			}
			MLog.d(TAG, "sleep change " + state[0] + " " + state[1]);
			states.add(state);
			index++;
		}
		return states;
	}
	
	/**
	 * Returns the earliest session start time and the latest session end time (start plus
	 * duration). For starts 300, 100 and 500 with duration 60 the result is {100, 560}. An empty
	 * or null vector gives {0, 0}.
	 */
	private static int[] getSleepSessionsStartEndTime(final SleepSessionShineVect sleepShineVect) {
		MLog.d(TAG, "getSleepSessionsStartEndTime");
		int start = 0;
		int end = 0;
		if(sleepShineVect == null || sleepShineVect.isEmpty()) {
			start = end = 0;
			MLog.d(TAG, "session empty");
			return new int[] {start, end};
		}
		// The first session seeds both bounds, which is why the loop starts at index 1.
		start = sleepShineVect.get(0).getStartTime();
		end = (int)(sleepShineVect.get(0).getStartTime() + sleepShineVect.get(0).getDuration());
		int index = 1;
		while(index<sleepShineVect.size()) {
			SleepSessionShine sleepShine = sleepShineVect.get(index);
			// Start and end are tracked separately, since one session may extend both.
			int sessionEnd = (int)(sleepShine.getStartTime() + sleepShine.getDuration());
			if(sleepShine.getStartTime() < start) {
				start = sleepShine.getStartTime();
			}
			if(sessionEnd > end) {
				end = sessionEnd;
			}
			index++;
		}
		MLog.d(TAG, "getSleepSessionsStartEndTime " + start + " " + end);
		return new int[] {start, end};
	}
	
	/**
	 * A null or empty list is swapped for a single default Settings entry. The first entry's
	 * timestamp is then forced to 0 so that its timezone applies from the very beginning. When the
	 * list is non-empty, this changes the caller's own Settings object.
	 */
	private static TimezoneChangeShineVect buildTimezoneChangeShineVect(List<Settings> settingList) {
		MLog.d(TAG, "buildTimezoneChangeShineVect");
		TimezoneChangeShineVect timezoneChangeShineVect = new TimezoneChangeShineVect();
		if(CollectionUtils.isEmpty(settingList)) {
			settingList = new ArrayList<Settings>();
			settingList.add(Settings.defaultSettings());
		}
		// Any earlier timestamp on the first entry is lost, so the first timezone covers
		// everything before the second entry.
		settingList.get(0).setTimestamp(0L);
		for(Settings setting : settingList) {
			MLog.d(TAG, "setting " + setting.getTimestamp());
			TimezoneChangeShine shine = getTimezoneChangeShineFromSettings(setting);
			timezoneChangeShineVect.add(shine);
		}
		return timezoneChangeShineVect;
	}
	
	/**
	 * Builds a single entry from the current settings and keeps that entry's own timestamp without
	 * resetting it to 0.
	 */
	private static TimezoneChangeShineVect buildTimezoneChangeShineVectByCurrentTimezone() {
		TimezoneChangeShineVect timezoneChangeShineVect = new TimezoneChangeShineVect();
		Settings setting = Settings.currentSettings();
		TimezoneChangeShine shine = getTimezoneChangeShineFromSettings(setting);
		timezoneChangeShineVect.add(shine);
		return timezoneChangeShineVect;
	}

	/**
	 * Unlike the timezone builder, this one has no default fallback: an empty list gives an empty
	 * vector, and the list must not be null.
	 */
	private static AutoSleepStatChangeShineVect buildAutoSleepStatChangeShineVect(List<Settings> settingList) {
		MLog.d(TAG, "buildAutoSleepStatChangeShineVect");
		AutoSleepStatChangeShineVect autoSleepStatChangeShineVect = new AutoSleepStatChangeShineVect();
		for(Settings setting : settingList) {
			MLog.d(TAG, "setting " + setting.getTimestamp());
			AutoSleepStatChangeShine shine = getAutoSleepStatChangeShineFromSettings(setting);
			autoSleepStatChangeShineVect.add(shine);
		}
		return autoSleepStatChangeShineVect;
	}
	
	private static TimezoneChangeShine getTimezoneChangeShineFromSettings(final Settings setting) {
		TimezoneChangeShine shine = new TimezoneChangeShine();
		// The long settings timestamp is narrowed to the int that the native model uses.
		shine.setTimestamp((int)setting.getTimestamp());
		shine.setTimezoneOffsetInSecond(setting.getTimezoneOffset());
		return shine;
	}
	
	private static AutoSleepStatChangeShine getAutoSleepStatChangeShineFromSettings(final Settings setting) {
		AutoSleepStatChangeShine shine = new AutoSleepStatChangeShine();
		shine.setTimestamp((int)setting.getTimestamp());
		// true maps to AUTO_SLEEP and false maps to MANUAL_SLEEP; these are the only two states
		// this method produces.
		if(setting.isAutoSleepState()) {
			shine.setState(AutoSleepStateShine.AUTO_SLEEP);
		}else {
			shine.setState(AutoSleepStateShine.MANUAL_SLEEP);
		}
		return shine;
	}

}
