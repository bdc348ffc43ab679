/*
 * Carries one sleep session in the shape sent to the server, built either from a SleepRawData
 * record or from an SdkSleepSession reading. The SDK path turns the flat int state array into
 * pairs with convertSDKStateChanges and marks the session as auto-detected.
 * buildServerRequestModel produces a separate object for the request. Fields are mapped to JSON
 * through Gson, and Serializable lets instances go through Java serialization.
 */
package com.obladex.prometheus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.SdkSleepSession;

public class TimelimeItemSleepSessionData implements IServerRequestModel, Serializable
{
  /**
   * Fixes the Java serialization version at 1; changing it makes instances serialized under the
   * old value fail to deserialize.
   */
  public static final long serialVersionUID = 1L;
  @Expose
  @SerializedName("editedEndTime")
  public long editedEndTime;
  @Expose
  @SerializedName("editedStartTime")
  public long editedStartTime;
  @Expose
  @SerializedName("isFirstSleepOfDay")
  public boolean isFirstSleepOfDay;
  /**
   * Defaults to false; of the constructors, only the SdkSleepSession one sets it to true.
   */
  @Expose
  @SerializedName("isAutoDetected")
  public boolean isAutoDetected = false;
  @Expose
  @SerializedName("realStartTime")
  public long realStartTime;
  @Expose
  @SerializedName("realEndTime")
  public long realEndTime;
  @Expose
  @SerializedName("realSleepTimeInMinutes")
  public long realSleepTimeInMinutes;
  @Expose
  @SerializedName("realDeepSleepTimeInMinutes")
  public long realDeepSleepTimeInMinutes;
  @Expose
  @SerializedName("normalizedSleepQuality")
  public float normalizedSleepQuality;
  /**
   * Each entry is a two-element array; see convertSDKStateChanges for how SDK pairs are built.
   */
  @Expose
  @SerializedName("sleepStateChanges")
  public List<long[]> sleepStateChanges;
  @Expose
  @SerializedName("bookmarkTime")
  public long bookmarkTime;

  public TimelimeItemSleepSessionData() {
  }

  /**
   * Reads the array as consecutive pairs and returns null when it is empty or has an odd length.
   * Each pair's first value is copied as is and its second value is raised by one, so {10, 0, 25,
   * 2} becomes [[10, 1], [25, 3]]. The addition is done in int before widening to long, so
   * Integer.MAX_VALUE as a second value wraps to a negative number.
   */
  public static List<long[]> convertSDKStateChanges(int[] array)
  {
    if ((array.length == 0) || (array.length % 2 != 0)) {
      return null;
    }

    List<long[]> sleepStateChanges = new ArrayList<long[]>();

    for (int i = 0; i < array.length; i += 2) {
      long[] longs = new long[2];
      longs[0] = array[i];
      longs[1] = (array[(i + 1)] + 1);
      sleepStateChanges.add(longs);
    }
    return sleepStateChanges;
  }

  @Override
  public Object buildServerRequestModel ()
  {
    // Returns a new object rather than this. It shares the same sleepStateChanges list, and
    // editedStartTime and editedEndTime are not copied, so they stay at zero.
    TimelimeItemSleepSessionData timelimeItemSleepSessionData = new TimelimeItemSleepSessionData();
    timelimeItemSleepSessionData.bookmarkTime = this.bookmarkTime;
    timelimeItemSleepSessionData.isAutoDetected = this.isAutoDetected;
    timelimeItemSleepSessionData.isFirstSleepOfDay = this.isFirstSleepOfDay;
    timelimeItemSleepSessionData.normalizedSleepQuality = this.normalizedSleepQuality;
    timelimeItemSleepSessionData.realDeepSleepTimeInMinutes = this.realDeepSleepTimeInMinutes;
    timelimeItemSleepSessionData.realEndTime = this.realEndTime;
    timelimeItemSleepSessionData.realSleepTimeInMinutes = this.realSleepTimeInMinutes;
    timelimeItemSleepSessionData.realStartTime = this.realStartTime;
    timelimeItemSleepSessionData.sleepStateChanges = this.sleepStateChanges;
    return timelimeItemSleepSessionData;
  }

  public long getBookmarkTime() {
    return this.bookmarkTime;
  }

  public long getEditedEndTime() {
    return this.editedEndTime;
  }

  public long getEditedStartTime() {
    return this.editedStartTime;
  }

  public float getNormalizedSleepQuality() {
    return this.normalizedSleepQuality;
  }

  public long getRealDeepSleepTimeInMinutes() {
    return this.realDeepSleepTimeInMinutes;
  }

  public long getRealEndTime() {
    return this.realEndTime;
  }

  public long getRealSleepTimeInMinutes() {
    return this.realSleepTimeInMinutes;
  }

  public long getRealStartTime() {
    return this.realStartTime;
  }

  public List<long[]> getSleepStateChanges() {
    return this.sleepStateChanges;
  }

  public boolean isAutoDetected() {
    return this.isAutoDetected;
  }

  public boolean isFirstSleepOfDay() {
    return this.isFirstSleepOfDay;
  }

  public void setAutoDetected(boolean isAutoDetected) {
    this.isAutoDetected = isAutoDetected;
  }

  public void setBookmarkTime(long bookmarkTime) {
    this.bookmarkTime = bookmarkTime;
  }

  public void setEditedEndTime(long editedEndTime) {
    this.editedEndTime = editedEndTime;
  }

  public void setEditedStartTime(long editedStartTime) {
    this.editedStartTime = editedStartTime;
  }

  public void setFirstSleepOfDay(boolean isFirstSleepOfDay) {
    this.isFirstSleepOfDay = isFirstSleepOfDay;
  }

  public void setNormalizedSleepQuality(float normalizedSleepQuality) {
    this.normalizedSleepQuality = normalizedSleepQuality;
  }

  public void setRealDeepSleepTimeInMinutes(long realDeepSleepTimeInMinutes) {
    this.realDeepSleepTimeInMinutes = realDeepSleepTimeInMinutes;
  }

  public void setRealEndTime(long realEndTime) {
    this.realEndTime = realEndTime;
  }

  public void setRealSleepTimeInMinutes(long realSleepTimeInMinutes) {
    this.realSleepTimeInMinutes = realSleepTimeInMinutes;
  }

  public void setRealStartTime(long realStartTime) {
    this.realStartTime = realStartTime;
  }

  public void setSleepStateChanges(List<long[]> sleepStateChanges) {
    this.sleepStateChanges = sleepStateChanges;
  }

  /**
   * Fills the real times, minute totals, bookmark and state changes from the raw record. Quality
   * and the edited times stay zero, and isAutoDetected stays false.
   */
  public TimelimeItemSleepSessionData(SleepRawData sleepRawData) {
    this.bookmarkTime = sleepRawData.getBookmarkTime();
    this.realStartTime = sleepRawData.getStartTime();
    this.realEndTime = sleepRawData.getEndTime();
    this.realSleepTimeInMinutes = sleepRawData.getSleepMinutes();
    this.realDeepSleepTimeInMinutes = sleepRawData.getDeepSleepMinutes();
    this.sleepStateChanges = sleepRawData.getSleepStateChanges();
  }

  /**
   * Copies times, minute totals and quality from the SDK session and converts its state array, so
   * sleepStateChanges is null when that array is empty or odd in length. bookmarkTime is not set
   * and stays zero.
   */
  public TimelimeItemSleepSessionData(SdkSleepSession sdkSleepData)
  {
    this.realStartTime = sdkSleepData.startTime;
    this.realEndTime = sdkSleepData.endTime;
    this.realSleepTimeInMinutes = sdkSleepData.sleepMinutes;
    this.realDeepSleepTimeInMinutes = sdkSleepData.deepSleepMinutes;
    this.normalizedSleepQuality = sdkSleepData.normalizedSleepQuality;
    this.sleepStateChanges = convertSDKStateChanges(sdkSleepData.stateChanges);
    this.isAutoDetected = true;
  }
}
