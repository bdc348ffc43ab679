/*
 * Models one heart-rate measurement with a value, a timestamp, ECG samples, an optional time
 * series and device details, exchanged as JSON and stored through ORMLite. The ECG samples are
 * held twice, as a float array for Gson and as JSON text in a column; setEcgData, getEcgData and
 * prepareForSaveToLocal keep the two in step. buildObjFromLocal fills the array and the series
 * list after a row is loaded.
 */
package com.obladex.prometheus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

import unnamed.NetworkUtils;

@DatabaseTable(tableName = "heart_rate_session")
public class HeartRateSession extends Requestable {

	public static final long serialVersionUID = 6148424732449322765L;

	@Expose
	@SerializedName(value = "heart_rate_value")
	@DatabaseField
	public float heartRate;


	//For server data, the ecg data is from server and serialized to array of float,
	// and then converted to ecgDataStr to save in local sqlite
	//for local data from sqlite, the ecgDataStr is unserialized to array of float
	@Expose
	@SerializedName(value = "heart_rate_list")
	public float[] ecgData;

	/**
	 * The column form of the ECG samples, holding the JSON text of the array.
	 */
	@DatabaseField
	public String ecgDataStr;

	@Expose
	@SerializedName(value = "timestamp")
	@DatabaseField
	public long time;

	/**
	 * Read from JSON but left out when serializing.
	 */
	@Expose(serialize = false)
	@SerializedName(value = "is_deleted")
	@DatabaseField
	public boolean isDeleted;

	@Expose
	@SerializedName(value = "heart_rate_time_series")
	public List<HeartRateSeries> mHeartRateSeries;

	/**
	 * Lazily loaded rows of the series table that point to this session.
	 */
	@ForeignCollectionField
	public ForeignCollection<HeartRateSeries> localHeartRateSeries;

	@Expose(serialize = true)
	@SerializedName(value = "device_serial")
	@DatabaseField
	public String mDeviceSerial;

	@Expose(serialize = true)
	@SerializedName(value = "is_auto")
	@DatabaseField
	public boolean mIsAuto;

	public static final String HEART_RATE_DAY_ID_FIELD_NAME = "heart_rate_day_id";
	@DatabaseField(columnName = HEART_RATE_DAY_ID_FIELD_NAME,
			foreign = true, foreignAutoRefresh = true)
	public HeartRateDay heartRateDay;

	public HeartRateSession() {}

	/**
	 * Goes through setEcgData so the column text is set at once; a null array becomes an empty
	 * one.
	 */
	public HeartRateSession(float heartRate, float[] ecgData, long timestamp) {
		setHeartRate(heartRate);
		setEcgData(ecgData);
		setTime(timestamp);
	}


	public void buildObjFromLocal() {
		// Called for its side effect of parsing the column text into the array.
		getEcgData();
		if (localHeartRateSeries != null && mHeartRateSeries == null) {
			mHeartRateSeries = new ArrayList<>();
			for (HeartRateSeries heartRateSeries : localHeartRateSeries) {
				mHeartRateSeries.add(heartRateSeries);
			}
		}
	}

	public String getDeviceSN() {
		return mDeviceSerial;
	}

	public float[] getEcgData() {
		try {
			if (ecgData == null) {
				ecgData = NetworkUtils.gson.fromJson(ecgDataStr, float[].class);
			}
			return ecgData;
		} catch (Exception e) {
			return new float[0];
		}
	}

	public float getHeartRate() {
		return heartRate;
	}

	public HeartRateDay getHeartRateDay() {
		return heartRateDay;
	}

	public List<HeartRateSeries> getHeartRateSeries() {
		return mHeartRateSeries;
	}

	public boolean getIsAuto() {
		return mIsAuto;
	}

	public long getTime() {
		return time;
	}

	public boolean isDeleted() {
		return isDeleted;
	}

	/**
	 * Gson fills only the array when parsing a server response, so run this before saving to
	 * rebuild the column text from that array.
	 */
	public void prepareForSaveToLocal() {
		setEcgData(ecgData);
	}

	public void setEcgData(float[] data) {
		if (data == null) {
			data = new float[0];
		}
		ecgData = data;
		ecgDataStr = NetworkUtils.gson.toJson(data);
	}

	public void setHeartRate(float rate) {
		this.heartRate = rate;
	}

	public void setHeartRateDay(HeartRateDay day) {
		this.heartRateDay = day;
	}

	public void setTime(long t) {
		this.time = t;
	}
}
