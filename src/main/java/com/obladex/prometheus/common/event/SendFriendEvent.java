/*
 * Carries one friend uid; the no-argument constructor leaves it null until setAddFriendUid is
 * called.
 */
package com.obladex.prometheus.common.event;

public class SendFriendEvent {
	
	private String addFriendUid;

	public SendFriendEvent() {
		
	}
	
	public SendFriendEvent(String addFriendUid) {
		this.addFriendUid = addFriendUid;
	}
	
	public String getAddFriendUid() {
		return addFriendUid;
	}

	public void setAddFriendUid(String addFriendUid) {
		this.addFriendUid = addFriendUid;
	}
	
	
	
}
