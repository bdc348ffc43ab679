package com.obladex.prometheus.model;


/**
 * A session has a timezone offset plus an editable start and end pair, set separately from the
 * saved times.
 */
public abstract class BaseSession extends Requestable {
  public abstract int getTimezoneOffset();

  /**
   * Editing end time, used when editing a session.
   */
  public abstract int getEditingEndTime();

  /**
   * Editing start time, used when editing a session.
   */
  public abstract int getEditingStartTime();

  public abstract void setEditingEndTime(int end);

  public abstract void setEditingStartTime(int start);
}
