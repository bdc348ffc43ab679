package com.obladex.prometheus.service;

/**
 * One summary range that SummaryService loads: the start date, and the type (1 for a week,
 * 2 for a month).
 */
public class SummaryDataRequest {
    private final String mDate;
    private final int mType;

    public SummaryDataRequest(String date, int type) {
        mDate = date;
        mType = type;
    }

    public String getDate() {
        return mDate;
    }

    public int getType() {
        return mType;
    }
}
