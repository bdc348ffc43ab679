package com.obladex.prometheus.common.event;

/**
 * Post event when the daily data of the home pages is loaded.
 * */
public class DailyDataLoadFinishedEvent {
}
