package com.obladex.prometheus.ui.home.uidata;

import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.TimeUtils;
import com.obladex.prometheus.model.TimelineSession;

/**
 * A notable event of a day (type 0; event type 2: goal met, 7: step streak) for its story card
 * and for the goal mark on the activity graph (xAxisPositonRation: seconds into the local day).
 */
public class NotableEventUIData {
    private int type;
    private int eventType;
    private int streakNumber;
    private int timezoneOffset;
    private String time;
    private float xAxisPositonRation;

    public NotableEventUIData() {
    }

    public NotableEventUIData(TimelineSession session, int timezoneOffset) {
        this.type = session.getType();
        this.eventType = session.getEventType();
        this.streakNumber = session.getStreakNumber();
        this.timezoneOffset = timezoneOffset;
        this.time = TimeUtils.convertNormalTime(session.getTimestamp(), timezoneOffset);
        this.xAxisPositonRation = DateUtil.convertTimeStampToCurrentDayTotalSeconds(session.getTimestamp(), timezoneOffset);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public int getStreakNumber() {
        return streakNumber;
    }

    public void setStreakNumber(int streakNumber) {
        this.streakNumber = streakNumber;
    }

    public int getTimezoneOffset() {
        return timezoneOffset;
    }

    public void setTimezoneOffset(int timezoneOffset) {
        this.timezoneOffset = timezoneOffset;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public float getxAxisPositonRation() {
        return xAxisPositonRation;
    }

    public void setxAxisPositonRation(float xAxisPositonRation) {
        this.xAxisPositonRation = xAxisPositonRation;
    }
}
