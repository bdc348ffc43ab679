/*
 * Maps one row of the notable_event table through ORMLite. Each of the seven public fields is a
 * column, and the getters and setters only read and write those fields, with no checks or
 * conversion. Because the fields are public, callers can also set them directly. Everything beyond
 * these columns is inherited from Requestable.
 */
package com.obladex.prometheus.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "notable_event")
public class NotableEvent extends Requestable {

  @DatabaseField
  public int point;
  @DatabaseField
  public int exceededAmount;
  @DatabaseField
  public String sid;
  @DatabaseField
  public int eventType;
  @DatabaseField
  public int timezoneOffset;
  /**
   * Kept as text; nothing here parses or checks its format.
   */
  @DatabaseField
  public String date;
  @DatabaseField
  public int streakNumber;

  public String getDate() {
    return date;
  }

  public int getEventType() {
    return eventType;
  }

  public int getExceededAmount() {
    return exceededAmount;
  }

  public int getPoint() {
    return point;
  }

  public String getSid() {
    return sid;
  }

  public int getStreakNumber() {
    return streakNumber;
  }

  public int getTimezoneOffset() {
    return timezoneOffset;
  }

  public void setDate(String date) {
    this.date = date;
  }

  public void setEventType(int eventType) {
    this.eventType = eventType;
  }

  public void setExceededAmount(int exceededAmount) {
    this.exceededAmount = exceededAmount;
  }

  public void setPoint(int point) {
    this.point = point;
  }

  public void setSid(String sid) {
    this.sid = sid;
  }

  public void setStreakNumber(int streakNumber) {
    this.streakNumber = streakNumber;
  }

  public void setTimezoneOffset(int timezoneOffset) {
    this.timezoneOffset = timezoneOffset;
  }
}
