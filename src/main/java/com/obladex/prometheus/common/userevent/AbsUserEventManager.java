package com.obladex.prometheus.common.userevent;

import android.content.Context;

import java.util.HashMap;

/**
 * Every method is an empty no-op. Subclasses override only what they handle, and calls to the rest
 * are silently dropped.
 */
public abstract class AbsUserEventManager {
	public void initialize(Context context) {}
	
	/**
	 * Log user event with a string of event label
	 * @param event
	 */
	public void logEvent(String event) {}
	
	/**
	 * Log user event with a string of event label and a hashmap of params 
	 * @param event
	 * @param params
	 */
	public void logEvent(String event, HashMap<String, String> params) {}
	
	/**
	 * set user ID
	 * @param uid
	 */
	public void setUserID(String uid) {}
	
	/**
	 * set user age
	 * @param age
	 */
	public void setAge(int age) {}
	
	/**
	 * set user gender
	 * @param gender
	 */
	public void setGender(byte gender) {}
	
	
	public void logAppVersion(String version) {}
	
	/**
	 * The base ignores both syncErrorType and map.
	 */
	public void logSyncEvent(int syncErrorType, HashMap<String, String> map) {}
}
