package com.obladex.prometheus.common.event;

/**
 * when a data sync task is finished, post an event saying data sync is finished
 * possible task types by now:
 * 1 search left goal
 * 2 search right goal
 * 3 search goal with start-end date
 * 4 search from today
 * 5 pull to refresh
 * 6 load local goal
 */

public class GoalSyncFinishedEvent {

	/**
	 * Typed short to match eventType. No type uses 0, so an eventType that was never set matches
	 * none of these.
	 */
	public static final short SEARCH_LEFT_GOAL = 1;
	public static final short SEARCH_RIGHT_GOAL = 2;
	public static final short SEARCH_WITH_START_END_TIME = 3;
	public static final short SEARCH_FROM_TODAY = 4;
	public static final short PULL_TO_REFRESH = 5;
	public static final short LOAD_LOCAL_GOAL = 6;
	
	/**
	 * Until the setters run, result is false and requestId and message are null.
	 */
	private String requestId;
	private boolean result;
	private String message;
	private short eventType;
	
	public String getRequestId() {
		return requestId;
	}
	
	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}
	
	public boolean getResult() {
		return result;
	}
	
	public void setResult(boolean result) {
		this.result = result;
	}
	
	public String getMessage() {
		return message;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Returns one of the short codes above, or 0 if never set.
	 */
	public short getEventType() {
		return eventType;
	}

	public void setEventType(short eventType) {
		this.eventType = eventType;
	}
}
