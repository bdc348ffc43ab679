package com.obladex.prometheus.common.event;

/**
 * Event to navigate to profile fragment
 * */
public class NaviToProfileEvent {
}
