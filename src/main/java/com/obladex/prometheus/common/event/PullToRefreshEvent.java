package com.obladex.prometheus.common.event;

/**
 * Event fired after pull to refresh.
 */
public class PullToRefreshEvent {
}
