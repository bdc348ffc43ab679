/*
 * Carries a start day and an end day as strings in public fields, which callers can still reassign
 * after construction.
 */
package com.obladex.prometheus.common.event;

public class MoreDailyDataLoadFinishEvent {
    public String startDay;
    public String endDay;

    public MoreDailyDataLoadFinishEvent(String startDay, String endDay) {
        this.startDay = startDay;
        this.endDay = endDay;
    }
}
