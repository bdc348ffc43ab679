/*
 * Holds one paired tracker as both an ORMLite row of the pedometer table and a Gson model, keyed
 * in JSON by the @SerializedName names. The static factories build either a placeholder carrying
 * the PEDOMETER_UNLINK serial or a freshly linked, non-current record. isValid, existsInServer and
 * isCurrentAndExistsInServer gate work on the serial and the inherited serverId. Most model checks
 * pass the serial to DeviceModelChecks or DeviceIdentifyUtils. For sync,
 * updatePedometerValuesFromPedometer merges an incoming record into this one,
 * buildServerRequestModel makes a trimmed copy for sending, update rewrites stored columns by
 * serverId, and saveOrUpdate stores this object through DatabaseHelper.
 */
package com.obladex.prometheus.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;
import com.obladex.prometheus.common.enums.DeviceType;
import com.obladex.prometheus.database.DatabaseHelper;
import com.obladex.prometheus.device.DeviceIdentifyUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import unnamed.DeviceModelChecks;
import unnamed.RemoteLogger;

@DatabaseTable(tableName = "pedometer")
public class Pedometer extends RequestableWithUpdate implements IServerRequestModel {
  /**
   * Sentinel placed in the inherited serverId to mark a record with no real server copy.
   * existsInServer reports false for it even though serverId is non-empty.
   */
  public static final String MOCKED_SERVER_ID = "mocked_server_id";

  /**
   * Placeholder for "no device linked" that is still flagged current. Because its serial is the
   * sentinel, isValid is false, so isCurrentAndExistsInServer is false as well. Battery 200,
   * bookmark and clock state 1, and device type 1 are fixed values set here.
   */
  public static Pedometer createUnlinkedCurrentDevice() {
    Pedometer pedometer = new Pedometer();
    pedometer.setSerialNumberString(PEDOMETER_UNLINK);
    pedometer.setDeviceType(1);
    pedometer.setUnlinkedTime(0);
    pedometer.setBatteryLevel(200);
    pedometer.setBookmarkState(1);
    pedometer.setClockState(1);
    pedometer.setCurrent(true);
    return pedometer;
  }

  /**
   * A device linked now, in seconds, that is not the current one yet; the caller fills in what it
   * read from the device.
   */
  public static Pedometer createLinkedNotCurrentDevice() {
    Pedometer pedometer = new Pedometer();
    // Stored in seconds, not milliseconds: for example, 12,345,678 ms becomes 12,345.
    pedometer.setLinkedTime(System.currentTimeMillis() / 1000);
    pedometer.setUnlinkedTime(0);
    pedometer.setCurrent(false);
    return pedometer;
  }

  /**
   * Builds the same record as createUnlinkedCurrentDevice without setting the current flag or
   * unlinked time, so isCurrent keeps its default false and unlinkedTime its default 0.
   */
  public static Pedometer createUnlinkedPedometer() {
    Pedometer pedometer = new Pedometer();
    pedometer.setSerialNumberString(PEDOMETER_UNLINK);
    pedometer.setDeviceType(1);
    pedometer.setBatteryLevel(200);
    pedometer.setBookmarkState(1);
    pedometer.setClockState(1);
    return pedometer;
  }

  @DatabaseField
  @Expose
  @SerializedName("batteryLevel")
  public int batteryLevel;

  @DatabaseField
  @Expose
  @SerializedName("bookmarkState")
  public int bookmarkState;

  @DatabaseField
  @Expose
  @SerializedName("clockState")
  public int clockState;
  @DatabaseField
  @Expose
  @SerializedName("countDownSecs")
  public int countDownSecs;
  @DatabaseField
  @Expose
  @SerializedName("endOffsetSecs")
  public int endOffsetSecs;
  @DatabaseField
  @Expose
  @SerializedName("gapSecs")
  public int gapSecs;
  @DatabaseField
  @Expose
  @SerializedName("startOffsetSecs")
  public int startOffsetSecs;
  /**
   * Identifies the physical device. equals, hashCode and isValid read it, as do twelve of the
   * sixteen is...Device checks. The PEDOMETER_UNLINK value marks a placeholder.
   */
  @DatabaseField
  @Expose
  @SerializedName("serialNumberString")
  public String serialNumberString;

  @DatabaseField
  @Expose
  @SerializedName("firmwareRevisionString")
  public String firmwareRevisionString;

  @DatabaseField
  @Expose
  @SerializedName("lastSuccessfulSyncedTime")
  public long lastSuccessfulSyncedTime;

  @DatabaseField
  @Expose
  @SerializedName("lastSyncedTime")
  public long lastSyncedTime;

  /**
   * Seconds since the epoch when set by createLinkedNotCurrentDevice.
   */
  @DatabaseField
  @Expose
  @SerializedName("linkedTime")
  public long linkedTime;

  @DatabaseField
  @Expose
  @SerializedName("unlinkedTime")
  public long unlinkedTime;

  /**
   * Counts toward equality together with the serial. The Pebble, Vapor and button checks and
   * getAdjustedDeviceType compare it against DeviceType constants.
   */
  @DatabaseField
  @Expose
  @SerializedName("deviceType")
  public int deviceType;

  @DatabaseField
  @Expose
  @SerializedName("deviceModel")
  public String deviceModel;

  @DatabaseField
  @Expose
  @SerializedName("deviceAlias")
  public String deviceAlias;

  /**
   * Required by isCurrentAndExistsInServer; the factories and the merge method set it.
   */
  @DatabaseField
  @Expose
  @SerializedName("isCurrent")
  public boolean isCurrent;

  @DatabaseField
  @Expose
  @SerializedName("lastSyncTimeFromServerCalc")
  public long lastSyncTimeFromServerCalc;

  @DatabaseField
  @Expose
  @SerializedName("inactiveAlert")
  public boolean inactiveAlert;

  @DatabaseField
  @Expose
  @SerializedName("callAlert")
  public boolean callAlert;

  @DatabaseField
  @Expose
  @SerializedName("hitGoalAlert")
  public boolean hitGoalAlert;

  @DatabaseField
  @Expose
  @SerializedName("enableCountDown")
  public boolean enableCountDown;

  @DatabaseField
  @Expose
  @SerializedName("activatedTime")
  public long activatedTime;

  @Expose
  @SerializedName("alarms")
  public List<Alarm> alarms;

  /**
   * Stored in a single column as a Java-serialized object (ORMLite SERIALIZABLE), so
   * ButtonCommandConfig must be Serializable for rows to be written and read.
   */
  @DatabaseField(dataType = DataType.SERIALIZABLE)
  @Expose
  @SerializedName("doublePress")
  public ButtonCommandConfig doublePress;

  @DatabaseField(dataType = DataType.SERIALIZABLE)
  @Expose
  @SerializedName("triplePress")
  public ButtonCommandConfig triplePress;

  /**
   * Two records are equal when their serial strings match (two nulls also match under
   * TextUtils.equals) and their device types match. Ids, times and states are ignored, so two rows
   * for the same device with different sync times compare equal.
   */
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || !(o instanceof Pedometer)) return false;

    Pedometer pedometer = (Pedometer) o;

    if (!TextUtils.equals(serialNumberString, pedometer.serialNumberString)
        || deviceType != pedometer.deviceType) return false;

    return true;
  }

  public boolean existsInServer(){
    // A null or empty serverId, or the mocked sentinel, means the record has no server copy.
    if (TextUtils.isEmpty(serverId) || isServerIdMocked()) {
      return false;
    }

    return true;
  }

  public List<Alarm> getAlarms() {
    return alarms;
  }

  public int getBatteryLevel() {
    return batteryLevel;
  }

  public int getBookmarkState() {
    return bookmarkState;
  }

  public int getClockState() {
    return clockState;
  }

  public int getCountDownSecs() {
    return countDownSecs;
  }

  public String getDeviceAlias() {
    return deviceAlias;
  }

  public String getDeviceModel() {
    return deviceModel;
  }

  /**
   * The device type, with a device saved before types were recorded (0) read as the Shine and
   * Flash family.
   */
  public int getAdjustedDeviceType() {
    // A placeholder with the unlink serial fails isValid, so it keeps UNKNOWN rather than being
    // mapped to the family.
    return deviceType == DeviceType.UNKNOWN && isValid() ? DeviceType.EVLARIA_SHINE_FLASH_FAMILY : deviceType;
  }

  public int getDeviceType() {
    return deviceType;
  }

  public String getFirmwareRevisionString() {
    return firmwareRevisionString;
  }

  public long getLastSuccessfulSyncedTime() {
    return lastSuccessfulSyncedTime;
  }

  public long getLastSyncTimeFromServerCalc() {
    return lastSyncTimeFromServerCalc;
  }

  public long getLastSyncedTime() {
    return lastSyncedTime;
  }

  public String getSerialNumberString() {
    return serialNumberString;
  }

  /**
   * Hashes the serial alone, which is a subset of what equals compares. With a null serial it
   * falls back to the superclass hash.
   */
  public int hashCode () {
    if (serialNumberString != null) {
      return serialNumberString.hashCode();
    } else {
      return super.hashCode();
    }
  }

  public boolean isCommand() {
    return DeviceModelChecks.isW0W1(serialNumberString);
  }

  public boolean isCurrent() {
    return isCurrent;
  }

  public boolean isCurrentAndExistsInServer(){
    // All three must hold: a real serial that is not the unlink sentinel, the current flag, and a
    // non-empty serverId that is not the mocked one.
    if (!isValid() || !isCurrent() || !existsInServer()) return false;

    return true;
  }
  public boolean isEnableCountDown () {
    return enableCountDown;
  }

  public boolean isFlareDevice() {
    return DeviceModelChecks.isC0W(serialNumberString);
  }

  public boolean isFlashDevice() {
    return DeviceModelChecks.isF(serialNumberString);
  }

  public boolean isFlashLinkButton() {
    // Unlike the serial-based checks, this tests deviceModel and also requires the button device
    // type. A matching model with any other type gives false.
    return DeviceModelChecks.isFL21(deviceModel) && deviceType == DeviceType.EVLARIA_BUTTON;
  }

  public boolean isMini() {
    return DeviceModelChecks.isM0W(serialNumberString);
  }

  public boolean isEvlariaDevice() {
    // Everything not typed as Pebble counts here, including UNKNOWN types and unlinked
    // placeholders.
    return !isPebbleDevice();
  }

  public boolean isPebbleDevice() {
    return deviceType == DeviceType.THIRD_PEBBLE;
  }

  public boolean isPhaseDevice() {
    return DeviceModelChecks.isW0WExcludingW0W1(serialNumberString);
  }

  public boolean isRayDevice() {
    return DeviceIdentifyUtils.isRay(serialNumberString);
  }

  public boolean isIwcDevice() {
    return DeviceIdentifyUtils.isIwc(serialNumberString);
  }

  public boolean isServerIdMocked() {
    return MOCKED_SERVER_ID.equals(serverId);
  }

  public boolean isShine2Device() {
    return DeviceModelChecks.isS2(serialNumberString);
  }

  public boolean isShineDevice() {
    return DeviceModelChecks.isSNotS2(serialNumberString);
  }

  public boolean isSpeedoShine(){
    return DeviceModelChecks.isSV0EZ(serialNumberString);
  }

  public boolean isSpeedoShine2Device() {
    return DeviceModelChecks.isS2WithSAt3(serialNumberString);
  }

  public boolean isSwarovskiShine() {
    return DeviceModelChecks.isSCorSE(serialNumberString);
  }

  public boolean isValid() {
    // Rejects null, empty and the PEDOMETER_UNLINK sentinel, so both placeholder factories produce
    // invalid records.
    if (TextUtils.isEmpty(serialNumberString) || PEDOMETER_UNLINK.equals(serialNumberString)) return false;

    return true;
  }

  public boolean isVaporDevice() {
    return deviceType == DeviceType.EVLARIA_VAPOR;
  }


  public void setActivatedTime(long activatedTime) {
    this.activatedTime = activatedTime;
  }
  
  public void setBatteryLevel(int batteryLevel) {
    this.batteryLevel = batteryLevel;
  }

  public void setBookmarkState(int bookmarkState) {
    this.bookmarkState = bookmarkState;
  }

  public void setClockState(int clockState) {
    this.clockState = clockState;
  }

  public void setCountDownSecs(int seconds) {
    countDownSecs = seconds;
  }

  public void setCurrent(boolean isCurrent) {
    this.isCurrent = isCurrent;
  }

  public void setDeviceAlias(String deviceAlias) {
    this.deviceAlias = deviceAlias;
  }

  public void setDeviceModel(String deviceModel) {
    this.deviceModel = deviceModel;
  }

  public void setDeviceType(int deviceType) {
    this.deviceType = deviceType;
  }

  public void setEnableCountDown(boolean enable) {
    enableCountDown = enable;
  }

  public void setFirmwareRevisionString(String firmwareRevisionString) {
    this.firmwareRevisionString = firmwareRevisionString;
  }

  public void setLastSuccessfulSyncedTime(long lastSuccessfulSyncedTime) {
    this.lastSuccessfulSyncedTime = lastSuccessfulSyncedTime;
  }

  public void setLastSyncTimeFromServerCalc(long lastSyncTimeFromServerCalc) {
    this.lastSyncTimeFromServerCalc = lastSyncTimeFromServerCalc;
  }

  public void setLastSyncedTime(long lastSyncedTime) {
    this.lastSyncedTime = lastSyncedTime;
  }

  public void setLinkedTime(long linkedTime) {
    this.linkedTime = linkedTime;
  }

  public void setSerialNumberString(String serialNumberString) {
    this.serialNumberString = serialNumberString;
  }

  public void setUnlinkedTime(long unlinkedTime) {
    this.unlinkedTime = unlinkedTime;
  }


  /***
   * Updates the stored pedometer rows whose serverId matches.
   *
   * @param whereId for where condition
   * @param values  will get  the key as field, the value as update value
   */
  public void update(String whereId, Map<String, Object> values) {
    // Neither reads nor changes this object's fields; it rewrites stored rows directly, so an
    // in-memory Pedometer keeps its old values.
    try {
      final Dao<Pedometer, Long> dao = DatabaseHelper.getHelper().<Dao<Pedometer, Long>, Pedometer>getDao(Pedometer.class);
      UpdateBuilder<Pedometer, Long> ub = dao.updateBuilder();
      // Each map key names a column, and its value is bound as a SelectArg statement argument
      // rather than written into the SQL text. For example, {"batteryLevel": 80} sets that column
      // to 80.
      for (Map.Entry<String, Object> entry : values.entrySet()) {
        String field = entry.getKey();
        Object value = entry.getValue();
        ub.updateColumnValue(field, new SelectArg(field, value));
      }
      // Limits the change to rows whose serverId column equals whereId; if several rows match, all
      // of them change.
      Where<Pedometer, Long> where = ub.where();
      where.eq("serverId", whereId);
      ub.update();
    } catch (SQLException e) {
      RemoteLogger.logWarningWithData(Pedometer.class.getName(), "SQL UPDATE ERROR", e);
    }
  }


  /**
   * Merges an incoming record into this one; a null argument does nothing. Count-down, gap and
   * offset seconds, the three alert flags, enableCountDown, activatedTime and localId keep their
   * current values.
   */
  public void updatePedometerValuesFromPedometer(Pedometer newPedometer) {
    if (newPedometer != null) {
      serialNumberString = newPedometer.serialNumberString;
      firmwareRevisionString = newPedometer.firmwareRevisionString;
      linkedTime = newPedometer.linkedTime;
      lastSyncedTime = newPedometer.lastSyncedTime;
      lastSuccessfulSyncedTime = newPedometer.lastSuccessfulSyncedTime;
      clockState = newPedometer.clockState;
      bookmarkState = newPedometer.bookmarkState;
      batteryLevel = newPedometer.batteryLevel;
      unlinkedTime = newPedometer.unlinkedTime;
      updatedAt = newPedometer.updatedAt;
      deviceType = newPedometer.deviceType;
      deviceModel = newPedometer.deviceModel;
      deviceAlias = newPedometer.deviceAlias;
      isCurrent = newPedometer.isCurrent;
      lastSyncTimeFromServerCalc = newPedometer.lastSyncTimeFromServerCalc;
      // The button configs and the alarms list are shared by reference with newPedometer, not
      // duplicated.
      doublePress = newPedometer.doublePress;
      triplePress = newPedometer.triplePress;
      alarms = newPedometer.alarms;
      // A null or empty incoming serverId keeps the existing one, so merging a record that has no
      // id does not erase a known id.
      if (!TextUtils.isEmpty(newPedometer.serverId)) this.serverId = newPedometer.serverId;
    }
  }

  /**
   * Returns a separate Pedometer carrying localId, updatedAt and the device, sync and state
   * fields. serverId, alarms, the count-down, gap and offset seconds, and the alert and enable
   * flags stay at their defaults (null, 0 or false).
   */
  @Override
  public Object buildServerRequestModel() {
    Pedometer pedometer = new Pedometer();
    pedometer.localId = this.localId;
    pedometer.updatedAt = this.updatedAt;
    pedometer.setBatteryLevel(this.batteryLevel);
    pedometer.setBookmarkState (this.bookmarkState);
    pedometer.setClockState(this.clockState);
    pedometer.setFirmwareRevisionString(this.firmwareRevisionString);
    pedometer.setLastSuccessfulSyncedTime(this.lastSuccessfulSyncedTime);
    pedometer.setLastSyncedTime(this.lastSyncedTime);
    pedometer.setLinkedTime(this.linkedTime);
    pedometer.setSerialNumberString(this.serialNumberString);
    pedometer.setUnlinkedTime(this.unlinkedTime);
    pedometer.setDeviceType(this.deviceType);
    pedometer.setDeviceModel (this.deviceModel);
    pedometer.setDeviceAlias (this.deviceAlias);
    pedometer.setCurrent(this.isCurrent);
    pedometer.setLastSyncTimeFromServerCalc(this.lastSyncTimeFromServerCalc);

    pedometer.setActivatedTime(this.activatedTime);

    // These are the same config objects as this record's, not copies.
    pedometer.doublePress = this.doublePress;
    pedometer.triplePress = this.triplePress;
    return pedometer;
  }

  /**
   * Fixed id for Java serialization of this class.
   */
  public static final long serialVersionUID = -5293515225523453350L;
  /**
   * Serial string that marks a placeholder with no linked device; isValid treats it as invalid.
   */
  public static final String PEDOMETER_UNLINK = "UNLINKED-UUID";

  /**
   * Stores this object: a new row the first time, the same row afterwards.
   */
  public void saveOrUpdate() {
    DatabaseHelper.getHelper().save(this);
  }
}
