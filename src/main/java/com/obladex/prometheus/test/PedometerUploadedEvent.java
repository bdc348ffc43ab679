/*
 * Event carrying a pedometer upload's outcome: the base success flag and error code, plus the
 * pedometer itself.
 */
package com.obladex.prometheus.test;

import com.obladex.prometheus.domain.Event;
import com.obladex.prometheus.model.Pedometer;

public class PedometerUploadedEvent extends Event {
  public Pedometer pedometer;

  public PedometerUploadedEvent(boolean success, int errorCode, Pedometer pedometer) {
    super(success, errorCode);
    this.pedometer = pedometer;
  }
}
