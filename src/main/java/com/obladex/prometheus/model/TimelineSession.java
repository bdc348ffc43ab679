/*
 * Stores one timeline event in timeline_session, linked to its TimelineDay through the
 * timeline_day_id foreign column and mapped to JSON through Gson. Fields for several event kinds
 * sit side by side, and the int type tells the kinds apart. createTimezoneSession fills the
 * timezone-change kind from a before and an after offset.
 */
package com.obladex.prometheus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.obladex.prometheus.common.enums.TimelineType;

import unnamed.DateUtil;

@DatabaseTable(tableName = "timeline_session")
public class TimelineSession extends Requestable
{
  @Expose
  @DatabaseField
  @SerializedName("after_timezone_offset")
  public int afterTimezoneOffset;
  @Expose
  @DatabaseField
  @SerializedName("before_timezone_offset")
  public int beforeTimezoneOffset;
  @DatabaseField
  @Expose
  @SerializedName("event_type")
  public int eventType;
  @DatabaseField
  @Expose
  @SerializedName("exceeded_amount")
  public int exceededAmount;
  @DatabaseField
  @Expose
  @SerializedName("milestone_type")
  public int milestoneType;
  @DatabaseField
  @Expose
  @SerializedName("point")
  public int point;
  @DatabaseField
  @Expose
  @SerializedName("streak_number")
  public int streakNumber;
  @DatabaseField(columnName="timeline_day_id", foreign=true, foreignAutoRefresh=true)
  public TimelineDay timelineDay;
  @DatabaseField
  @Expose
  @SerializedName("timestamp")
  public long timestamp;
  @DatabaseField
  @Expose
  @SerializedName("type")
  public int type;
  /**
   * Matches the columnName of timelineDay, so queries can name the foreign column without
   * repeating the string; the two must be changed together.
   */
  public static final String TIMELINE_DAY_ID_FIELD_NAME = "timeline_day_id";

  /**
   * Builds the session in memory only; nothing is saved here. The timestamp is taken at call time
   * from DateUtil.getNowSeconds, and the other event fields stay at zero.
   */
  public static TimelineSession createTimezoneSession(int beforeTimezoneOffset, int afterTimezoneOffset, TimelineDay timelineDay)
  {
    TimelineSession timelineSession = new TimelineSession();
    timelineSession.setTimelineDay(timelineDay);
    timelineSession.setTimestamp(DateUtil.getNowSeconds());
    // The TIMEZONE_CHANGE constant is stored in the int type field, which marks this session's
    // kind within the shared table.
    timelineSession.setType(TimelineType.TIMEZONE_CHANGE);
    timelineSession.setBeforeTimezoneOffset(beforeTimezoneOffset);
    timelineSession.setAfterTimezoneOffset(afterTimezoneOffset);
    return timelineSession;
  }

  public int getAfterTimezoneOffset() {
    return this.afterTimezoneOffset;
  }

  public int getBeforeTimezoneOffset() {
    return this.beforeTimezoneOffset;
  }

  public int getEventType() {
    return this.eventType;
  }

  public int getExceededAmount() {
    return this.exceededAmount;
  }

  public int getMilestoneType() {
    return this.milestoneType;
  }

  public int getPoint() {
    return this.point;
  }

  public int getStreakNumber() {
    return this.streakNumber;
  }

  public TimelineDay getTimelineDay() {
    return this.timelineDay;
  }

  public long getTimestamp() {
    return this.timestamp;
  }

  public int getType() {
    return this.type;
  }

  public void setAfterTimezoneOffset(int afterTimezoneOffset) {
    this.afterTimezoneOffset = afterTimezoneOffset;
  }

  public void setBeforeTimezoneOffset(int beforeTimezoneOffset) {
    this.beforeTimezoneOffset = beforeTimezoneOffset;
  }

  public void setEventType(int eventType) {
    this.eventType = eventType;
  }

  public void setExceededAmount(int exceededAmount) {
    this.exceededAmount = exceededAmount;
  }

  public void setMilestoneType(int milestoneType) {
    this.milestoneType = milestoneType;
  }

  public void setPoint(int point) {
    this.point = point;
  }

  public void setStreakNumber(int streakNumber) {
    this.streakNumber = streakNumber;
  }

  public void setTimelineDay(TimelineDay timelineDay) {
    this.timelineDay = timelineDay;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public void setType(int type) {
    this.type = type;
  }
}
