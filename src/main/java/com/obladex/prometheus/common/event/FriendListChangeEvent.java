package com.obladex.prometheus.common.event;

/**
 * Event signalling that the user's friend list has changed.
 */
public class FriendListChangeEvent {

}
