/*
 * Posts and removes status-bar notifications through the system NotificationManager. The instance
 * methods take an explicit id. The static send methods build one notification that opens
 * HomeStoryActivity when tapped and always post it under NOTIFICATION_ID, so each new one replaces
 * the previous one and cancelNotification(Context) removes it. Sticky and normal sends share one
 * builder path and differ only in the flags added after building.
 */
package com.obladex.prometheus.common.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import androidx.core.app.NotificationCompat;

import com.obladex.prometheus.R;
import com.obladex.prometheus.ui.HomeStoryActivity;

public class NotificationHelper {
  /**
   * One id for every notification posted by the static send methods, so posting again updates the
   * existing entry instead of adding a second one.
   */
  private static final int NOTIFICATION_ID = 32524;

  private NotificationHelper() {

  }

  /**
   * Holder idiom: the instance is created when this nested class is first loaded, on the first
   * getInstance call, and class loading makes that creation happen once even across threads.
   */
  private static class SingletonHolder {
    private static NotificationHelper instance = new NotificationHelper();
  }

  public static NotificationHelper getInstance() {
    return SingletonHolder.instance;
  }
  
  public void pushNotification(Context context, Notification notification, int id) {
    NotificationManager nm = (NotificationManager) context
        .getSystemService(Context.NOTIFICATION_SERVICE);

    nm.notify(id, notification);
  }

  public void cancelNotification(Context context, int id) {
    NotificationManager nm = (NotificationManager) context
        .getSystemService(Context.NOTIFICATION_SERVICE);

    nm.cancel(id);
  }

  /**
   * Uses the launcher icon as both the small and the large icon, with default sound and high
   * priority; isAutoCancelIfClick decides whether tapping the entry also removes it.
   */
  private static void sendNotification(Context context, String title, String content,
                                       boolean isAutoCancelIfClick, boolean isEnableSticky) {

    Intent intent = new Intent(context, HomeStoryActivity.class);
    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
        Intent.FLAG_ACTIVITY_NEW_TASK);
    Notification notification = new NotificationCompat.Builder(context)
        .setSmallIcon(R.drawable.ic_launcher)
        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
        .setContentTitle(title)
        .setContentText(content)
        .setContentIntent(contentIntent)
        .setTicker(content)
        .setDefaults(Notification.DEFAULT_SOUND)
        .setPriority(NotificationCompat.PRIORITY_HIGH)
        .setAutoCancel(isAutoCancelIfClick)
        .build();

    // The flags are OR-ed onto the built Notification, so they add to what the builder set rather
    // than replacing it; the entry then survives clear-all and stays until it is cancelled by id.
    if (isEnableSticky) {
      notification.flags |= Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
    }

    NotificationManager nm = (NotificationManager) context
        .getSystemService(Context.NOTIFICATION_SERVICE);

    nm.notify(NOTIFICATION_ID, notification);
  }

  public static void sendStickyNotification(Context context, String title, String content,
                                            boolean isAutoCancelIfClick) {
    sendNotification(context, title, content, isAutoCancelIfClick, true);
  }

  public static void sendNormalNotification(Context context, String title, String content,
                                            boolean isAutoCancelIfClick) {
    sendNotification(context, title, content, isAutoCancelIfClick, false);
  }

  public static void cancelNotification(Context context) {
    NotificationManager nm = (NotificationManager) context
        .getSystemService(Context.NOTIFICATION_SERVICE);

    nm.cancel(NOTIFICATION_ID);
  }

  /**
   * Removes every notification this app has posted, including those posted through
   * pushNotification under other ids.
   */
  public static void cancelAllNotification(Context context) {
    NotificationManager nm = (NotificationManager) context
        .getSystemService(Context.NOTIFICATION_SERVICE);

    nm.cancelAll();
  }

}
