/*
 * Holds one day's import summary: text and counts for graph items, activity sessions and sleep
 * sessions. toString inserts each line at the front, so output runs in reverse call order, Sleep
 * Sessions first and Date last, and starts with a newline.
 */
package com.obladex.prometheus.model;

public class SessionItemInfoEntry {
	public String date;
	public String graphItemStrings;
	public int nGraphItemSize;
	
	public String activitySessionStrings;
	public int nActivitySessionSize;
	
	public String sleepSessionString;
	public int nSleepSessionSize;
	
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		
		buf.insert(0, "\nDate: " + date);
		buf.insert(0, "\nActivitySession size: " + nActivitySessionSize);
		buf.insert(0, "\nSleepSession size: " + nSleepSessionSize);
		buf.insert(0, "\nGraphItem size: " + nGraphItemSize);
		buf.insert(0, "\nActivity Sessions: " + activitySessionStrings);
		buf.insert(0, "\nGraph Items: " + graphItemStrings);
		buf.insert(0, "\nSleep Sessions: " + sleepSessionString);
		
		return buf.toString();
	}
}
