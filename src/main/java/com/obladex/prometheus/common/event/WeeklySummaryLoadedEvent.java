package com.obladex.prometheus.common.event;

/**
 * Post event when the weekly summaries of a date range are loaded; start and end are the range's first and last day.
 * */
public class WeeklySummaryLoadedEvent {
    private final String start;
    private final String end;

    public WeeklySummaryLoadedEvent(String start, String end) {
        this.start = start;
        this.end = end;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }
}
