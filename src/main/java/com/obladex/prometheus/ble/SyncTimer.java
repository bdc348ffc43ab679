/*
 * Posts a repeating one-second tick on the main looper to a delegate, and offers phase-transition
 * hooks with default results. startTimerLooper posts the runnable; each run calls tick with the
 * current time and reschedules itself, until stopTimerLooper removes it or the delegate becomes
 * null. The phase methods return 0 or false here.
 */
package com.obladex.prometheus.ble;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Calendar;

public class SyncTimer {
  private static final int TIMER_INTERVAL = 1000;

  protected Handler mainTimerHandler = new Handler(Looper.getMainLooper());

  protected AbstractSyncFlowControllerDelegate delegate;
  protected AbstractShineProvider shineProvider;

  /**
   * Because it reschedules itself only while a delegate exists, calling setDelegate(null) ends the
   * loop at the next tick.
   */
  private final Runnable mainTimerRunnable = new Runnable() {
    public void run() {
      if (delegate != null) {
        delegate.tick(Calendar.getInstance().getTimeInMillis());
        mainTimerHandler.postDelayed(mainTimerRunnable, TIMER_INTERVAL);
      } else {
        mainTimerHandler.removeCallbacks(mainTimerRunnable);
      }

    }

  };

  public void startTimerLooper() {
    // Calling it twice posts two callbacks, each rescheduling itself; stopTimerLooper removes
    // both.
    mainTimerHandler.post(mainTimerRunnable);
  }

  public void stopTimerLooper() {
    mainTimerHandler.removeCallbacks(mainTimerRunnable);
  }

  public void setDelegate(AbstractSyncFlowControllerDelegate delegateObject) {
    delegate = delegateObject;
  }

  public int getNextPhaseWhenTimeout(int currentPhase) throws UnexpectedStateException {
    return 0;
  }

  public int getNextPhaseWhenReceivingFailedCallbackFromSDK(int currentPhase, Bundle bundle)
      throws UnexpectedStateException {

    return 0;
  }

  public int getNextPhaseWhenReceivingSucceededCallbackFromSDK(int currentPhase, Bundle bundle)
      throws UnexpectedStateException {

    return 0;
  }

  public boolean executePhase(int currentPhase, Object... objs) throws UnexpectedStateException,
      IllegalArgumentException {

    return false;
  }

  public void checkParams(int numberOfParams, Object... objs) throws IllegalArgumentException {
    // Passes only when objs is non-null and holds exactly numberOfParams entries; for example a
    // count of 2 with three objects throws.
    if (numberOfParams < 0 || objs == null || objs.length != numberOfParams) {
      throw new IllegalArgumentException();
    }
  }

  public interface AbstractSyncFlowControllerDelegate {
    public void tick(long timeInterval);
  }
}
