/*
 * Worker-thread entry point that starts a background sync session through the shared
 * SyncCommunicator whenever BackgroundJobsHelper allows it; otherwise the intent is ignored.
 */
package com.obladex.prometheus.ble;

import android.app.IntentService;
import android.content.Intent;

import com.obladex.prometheus.common.utils.MLog;

public class TaskService extends IntentService {

  public TaskService() {
    super("TaskService");
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    if (BackgroundJobsHelper.shouldDoBackgroundSync()) {
      MLog.d("QuietSync", "[OKAY] Start background syncing");
      SyncCommunicator.sharedCommunicator(this).startBackgroundSession();
    }
  }

}
