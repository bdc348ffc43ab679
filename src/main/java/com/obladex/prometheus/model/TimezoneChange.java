/*
 * Keeps a timezone change in the timezone_change table, built from a TimelineSession by copying
 * its before and after offsets, its server id and its timestamp. date and timezoneOffset are
 * filled separately through their setters.
 */
package com.obladex.prometheus.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "timezone_change")
public class TimezoneChange extends Requestable
{
  @DatabaseField
  public String date;
  @DatabaseField
  public int timezoneOffset;

  /**
   * Reads only the session's getters and keeps no reference to the session itself; date and
   * timezoneOffset are left unset.
   */
  public TimezoneChange(TimelineSession session)
  {
    this.afterTimezoneOffset = session.getAfterTimezoneOffset();
    this.beforeTimezoneOffset = session.getBeforeTimezoneOffset();
    this.sid = session.getServerId();
    this.timestamp = session.getTimestamp();
  }

  public int getAfterTimezoneOffset() {
    return this.afterTimezoneOffset;
  }

  public int getBeforeTimezoneOffset() {
    return this.beforeTimezoneOffset;
  }

  public String getDate() {
    return this.date;
  }

  public String getSid() {
    return this.sid;
  }

  public long getTimestamp() {
    return this.timestamp;
  }

  public int getTimezoneOffset() {
    return this.timezoneOffset;
  }

  public void setAfterTimezoneOffset(int afterTimezoneOffset) {
    this.afterTimezoneOffset = afterTimezoneOffset;
  }

  public void setBeforeTimezoneOffset(int beforeTimezoneOffset) {
    this.beforeTimezoneOffset = beforeTimezoneOffset;
  }

  public void setDate(String date) {
    this.date = date;
  }

  public void setSid(String sid) {
    this.sid = sid;
  }

  /**
   * Takes an int although timestamp is a long, so values are widened on the way in and a timestamp
   * beyond int range cannot be set through this method.
   */
  public void setTimestamp(int timestamp) {
    this.timestamp = timestamp;
  }

  public void setTimezoneOffset(int timezoneOffset) {
    this.timezoneOffset = timezoneOffset;
  }

  /**
   * ORMLite builds rows through this no-argument constructor when reading the table.
   */
  public TimezoneChange() {
  }

  @DatabaseField
  public int afterTimezoneOffset;

  @DatabaseField
  public int beforeTimezoneOffset;

  @DatabaseField
  public String sid;

  @DatabaseField
  public long timestamp;
}
