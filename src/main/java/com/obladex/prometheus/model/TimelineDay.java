/*
 * Groups one day's timeline sessions under a date string and a timezone offset, stored in
 * timeline_day and sent as JSON. ORMLite fills localSessions from the timeline_session rows that
 * point back to the day, while Gson reads and writes the plain sessions list. buildObj bridges the
 * two after a database load.
 */
package com.obladex.prometheus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;


@DatabaseTable(tableName = "timeline_day")
public class TimelineDay extends Requestable {

  /**
   * Gives the day a non-null empty sessions list, so a later buildObj call on it does nothing.
   */
  public static TimelineDay createEmptyInstance()
  {
    TimelineDay timelineDay = new TimelineDay();
    timelineDay.setSessions(new ArrayList<TimelineSession>());
    return timelineDay;
  }

  /**
   * Copies localSessions into a new sessions list only when sessions is still null, so a list set
   * earlier or parsed from JSON is never replaced or merged. The loop ends by returning once the
   * iterator is exhausted.
   */
  public void buildObj() {
    if ((this.localSessions != null) && (this.sessions == null)) {
      this.sessions = new ArrayList<TimelineSession>();
      Iterator<TimelineSession> iterator = this.localSessions.iterator();
      while (true) {
        if (!iterator.hasNext())
          return;
        TimelineSession session = iterator.next();
        this.sessions.add(session);
      }
    }
  }

  public String getDate() {
    return date;
  }

  public List<TimelineSession> getSessions() {
    return sessions;
  }

  public void setDate(String date) {
    this.date = date;
  }

  public void setSessions(List<TimelineSession> sessions) {
    this.sessions = sessions;
  }

  @ForeignCollectionField
  public ForeignCollection<TimelineSession> localSessions;

  public int getTimezoneOffset() {
    return timezoneOffset;
  }

  public void setTimezoneOffset(int timezoneOffset) {
    this.timezoneOffset = timezoneOffset;
  }

  @Expose
  @DatabaseField
  @SerializedName("date")
  public String date;

  @Expose
  @SerializedName("sessions")
  public List<TimelineSession> sessions;

  @DatabaseField
  @Expose
  @SerializedName("timezone_offset")
  public int timezoneOffset;
}
