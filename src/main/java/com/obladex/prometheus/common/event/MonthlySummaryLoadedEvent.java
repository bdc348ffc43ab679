package com.obladex.prometheus.common.event;

/**
 * Post event when the monthly summaries of a date range are loaded; start and end are the range's first and last day.
 * */
public class MonthlySummaryLoadedEvent {
    private final String start;
    private final String end;

    public MonthlySummaryLoadedEvent(String start, String end) {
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
