/*
 * Asks the user at runtime for Android permissions that are not yet granted. Each request method
 * gathers the missing permissions from a check helper, which tests one permission at a time
 * through hasPermissions. It then hands that list to requestPermission with its own request code,
 * which the Activity's permission-result callback receives. A request method returns true only
 * when a dialog was launched, so false means everything was already granted and the caller can go
 * on at once.
 */
package com.obladex.prometheus.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {
  
  /**
   * These codes tell the result callback which request method started a permission dialog.
   */
  public static int REQUEST_CODE_ALL = 1;
  public static int REQUEST_CODE_SYNC = 2;
  public static int REQUEST_CODE_NOTI = 3;
  public static int REQUEST_CODE_CAMERA = 4;
  public static int REQUEST_CODE_FILE = 5;
  public static int REQUEST_CODE_CONTACT = 6;
  public static int REQUEST_CODE_TAKE_PICTURE = 7;
  
  public enum PermissionType {
    HEART, FOOD_CAMERA, FOOD_LIBRARY;
  }
  
  /**
   * Merges the location and phone/SMS lists into one dialog under REQUEST_CODE_ALL. The context is
   * cast to Activity, so passing a non-Activity context throws ClassCastException.
   */
  public static boolean requestGlobalPermission(Context context) {
    List<String> permissionList = new ArrayList<String>();
    permissionList.addAll(checkLocationPermission(context));
    permissionList.addAll(checkNotificationPermission(context));
    return requestPermission(permissionList, (Activity) context, REQUEST_CODE_ALL);
  }
  
  public static boolean requestSyncPermission(Context context) {
    List<String> permissionList = checkLocationPermission(context);
    return requestPermission(permissionList, (Activity) context, REQUEST_CODE_SYNC);
  }
  
  public static boolean requestNotificationPermission(Context context) {
    List<String> permissionList = checkNotificationPermission(context);
    return requestPermission(permissionList, (Activity) context, REQUEST_CODE_NOTI);
  }
  
  public static boolean requestCameraPermission(Context context) {
    List<String> permissionList = checkCameraPermission(context);
    return requestPermission(permissionList, (Activity) context, REQUEST_CODE_CAMERA);
  }
  
  public static boolean requestFilePermission(Context context) {
    List<String> permissionList = checkFilePermission(context);
    return requestPermission(permissionList, (Activity) context, REQUEST_CODE_FILE);
  }
  
  public static boolean requestContactPermission(Context context) {
    List<String> permissionList = checkContactPermission(context);
    return requestPermission(permissionList, (Activity) context, REQUEST_CODE_CONTACT);
  }
  
  /**
   * Camera plus both storage permissions; with none granted, the list holds CAMERA,
   * READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE in that order.
   */
  public static boolean requestTakePicturePermission(Context context) {
    List<String> permissionList = checkCameraPermission(context);
    permissionList.addAll(checkFilePermission(context));
    return requestPermission(permissionList, (Activity) context, REQUEST_CODE_TAKE_PICTURE);
  }
  
  /**
   * An empty list means nothing is missing, so no dialog is shown and false is returned. Otherwise
   * the dialog runs asynchronously, and true only says that a result callback will follow, not
   * that access was granted.
   */
  public static boolean requestPermission(List<String> permissionList, Activity context,
      int requestCode) {
    boolean needCheck = false;
    if (permissionList.size() != 0) {
      ActivityCompat
          .requestPermissions(context, permissionList.toArray(new String[] {}), requestCode);
      needCheck = true;
    }
    return needCheck;
  }
  
  public static List<String> checkLocationPermission(Context context) {
    List<String> permissionList = new ArrayList<String>();
    if (!hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
      permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
    }
    return permissionList;
  }
  
  public static List<String> checkNotificationPermission(Context context) {
    List<String> permissionList = new ArrayList<String>();
    if (!hasPermissions(context, Manifest.permission.READ_SMS)) {
      permissionList.add(Manifest.permission.READ_SMS);
    }
    if (!hasPermissions(context, Manifest.permission.RECEIVE_SMS)) {
      permissionList.add(Manifest.permission.RECEIVE_SMS);
    }
    if (!hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
      permissionList.add(Manifest.permission.READ_PHONE_STATE);
    }
    return permissionList;
  }
  
  public static List<String> checkCameraPermission(Context context) {
    List<String> permissionList = new ArrayList<String>();
    if (!hasPermissions(context, Manifest.permission.CAMERA)) {
      permissionList.add(Manifest.permission.CAMERA);
    }
    return permissionList;
  }
  
  public static List<String> checkFilePermission(Context context) {
    List<String> permissionList = new ArrayList<String>();
    if (!hasPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
      permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
    }
    if (!hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
      permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
    return permissionList;
  }
  
  private static List<String> checkContactPermission(Context context) {
    List<String> permissionList = new ArrayList<String>();
    if (!hasPermissions(context, Manifest.permission.READ_CONTACTS)) {
      permissionList.add(Manifest.permission.READ_CONTACTS);
    }
    return permissionList;
  }
  
  /**
   * Below API 23, permissions are granted at install time, so every permission counts as held and
   * no dialog is ever requested on those versions.
   */
  private static boolean hasPermissions(@NonNull Context context, @NonNull String permissionName) {
    if (Build.VERSION.SDK_INT < 23) {
      MLog.e("PermissionUtil", "hasPermissions: API version < M, returning true by default");
      return true;
    }
    
    if (context == null) {
      throw new IllegalArgumentException("Can't check permissions for null context");
    }
    // Any result other than PERMISSION_GRANTED, including denied, counts as missing and puts the
    // permission in the request list.
    return ContextCompat.checkSelfPermission(context, permissionName)
        == PackageManager.PERMISSION_GRANTED;
  }
}
