package com.obladex.prometheus.common.event;

/**
 * Post event when the summaries of a date range are first built; start and end are the range's first and last day.
 * */
public class SummaryInitializedEvent {
    private final String start;
    private final String end;

    public SummaryInitializedEvent(String start, String end) {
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
