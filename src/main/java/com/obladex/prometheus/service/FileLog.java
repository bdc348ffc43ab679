package com.obladex.prometheus.service;

/**
 * One log entry, as FileLogService writes it to the log file: one JSON object per line.
 */
public class FileLog {
    private String logLevel;
    private Object logValue;
    private String message;
    private String tag;
    private long timestamp;
    private String time;

    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
    }

    public void setLogValue(Object logValue) {
        this.logValue = logValue;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
