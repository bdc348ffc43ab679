/*
 * An empty type: its class alone tells it apart, and it carries no data.
 */
package com.obladex.prometheus.common.event;

public class BuildAndSaveSleepDayEvent {
}
