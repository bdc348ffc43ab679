/*
 * Holds one time zone record, stored in the time_zone table through ORMLite and mapped to JSON
 * through Gson, with an explicit JSON key for each persisted field. Apart from mIsChosen, every
 * field is exposed, persisted and named for JSON. Most fields have a plain getter and setter, and
 * mTimeZoneOffset has neither. The class holds no logic of its own.
 */
package com.obladex.prometheus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;


@DatabaseTable(tableName = "time_zone")
public class TimeZone extends Requestable {
  /**
   * No columnName is given, so ORMLite names each column after its Java field, and renaming a
   * field changes the column it maps to.
   */
  @Expose
  @DatabaseField
  @SerializedName("cityName")
  public String mCityName;

  @Expose
  @DatabaseField
  @SerializedName("countryName")
  public String mCountryName;

  @Expose
  @DatabaseField
  @SerializedName("createdAt")
  public Date   mCreateAt;

  @Expose
  @DatabaseField
  @SerializedName("isActive")
  public boolean mIsActive;

  /**
   * Has no ORMLite or Gson annotation, so the chosen flag lives only in memory and comes back
   * false whenever a record is reloaded from the database or parsed from JSON.
   */
  public boolean mIsChosen;

  @Expose
  @DatabaseField
  @SerializedName("timezoneId")
  public String mTimeZoneId;

  @Expose
  @DatabaseField
  @SerializedName("timezoneName")
  public String mTimeZoneName;

  @Expose
  @DatabaseField
  @SerializedName("timezoneOffset")
  public short  mTimeZoneOffset;

  /**
   * The JSON key here is updateAt, while TimeZoneState reads updatedAt.
   */
  @Expose
  @DatabaseField
  @SerializedName("updateAt")
  public Date   mUpdateAt;

  public String getCityName() {
    return this.mCityName;
  }

  public String getCountryName() {
    return this.mCountryName;
  }

  public Date getCreateAt() {
    return this.mCreateAt;
  }

  public String getTimeZoneId() {
    return this.mTimeZoneId;
  }

  public String getTimeZoneName() {
    return this.mTimeZoneName;
  }

  public Date getUpdateAt() {
    return this.mUpdateAt;
  }

  public boolean isActive() {
    return this.mIsActive;
  }

  public boolean isChosen() {
    return this.mIsChosen;
  }

  public void setCityName(String cityName) {
    this.mCityName = cityName;
  }

  public void setCountryName(String countryName) {
    this.mCountryName = countryName;
  }

  public void setCreateAt(Date createAt) {
    this.mCreateAt = createAt;
  }

  public void setIsActive(boolean isActive) {
    this.mIsActive = isActive;
  }

  public void setIsChosen(boolean isChosen) {
    this.mIsChosen = isChosen;
  }

  public void setTimeZoneId(String timeZoneId) {
    this.mTimeZoneId = timeZoneId;
  }

  public void setTimeZoneName(String timeZoneName) {
    this.mTimeZoneName = timeZoneName;
  }

  public void setUpdateAt(Date updateAt) {
    this.mUpdateAt = updateAt;
  }
}
