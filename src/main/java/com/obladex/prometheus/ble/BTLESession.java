/*
 * Holds the mutable state of one Bluetooth LE sync session: timing, phase, result code, retry
 * count, firmware-update progress, connection flag, today's activity totals and a text log.
 * initialize resets the fields for a new session, setters record progress while the sync runs, and
 * isActiveSessionOver, canRetry and shouldRetryIfFailed read that state to decide what happens
 * next. At the end, buildAndPushSessionLog packages the accumulated log and device details into a
 * SyncLog and sends it through the API client.
 */
package com.obladex.prometheus.ble;

import android.text.TextUtils;

import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.device.CreateSyncLogRequest;
import com.obladex.prometheus.common.enums.SyncPhaseOptions;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.RegexUtils;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.model.SimulatedDevice;
import com.obladex.prometheus.model.SyncLog;

public class BTLESession {
	public static final String TAG = "BTLESession";

	/**
	 * canRetry allows attempts while the retry count is at most this value.
	 */
	private static final int MAX_RETRY_TIME = 2;

    private long startTime;
    private long endTime;
    private int syncPhase;
    private int syncType;
    private Pedometer pedometerSwitchTo;
    /**
     * Null until the first insertSyncLog; initialize empties it rather than discarding it.
     */
    private StringBuffer syncLog;
    private int syncResult;
    private boolean isOADFailed;
    private int numberOfAttemptedRetries;
    private float lastOTAProgress = 0.0f;
    public ImportDataLog importDataLog;
    /**
     * volatile so a change made on one thread is seen by readers on another without locking.
     */
    private volatile boolean isConnected;
    protected boolean willCheckOAD = true;
    protected long todayPoints;
    protected int todaySteps;
    private String invalidSN;
    private int syncMode;
    private int flashState;
    private int battery = -1;
    private int mRequiredDeviceType = 0;
    private boolean mIsOtaing;
    private boolean mSyncFirstFileFlag = true;

    public BTLESession()
    {

    }

    public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getSyncPhase() {
		return syncPhase;
	}

	public void setSyncPhase(int syncPhase) {
		this.syncPhase = syncPhase;
	}

	public int getSyncType() {
		return syncType;
	}

	public void setSyncType(int syncType) {
		this.syncType = syncType;
	}

	public Pedometer getPedometerSwitchTo() {
		return pedometerSwitchTo;
	}

	public void setPedometerSwitchTo(Pedometer pedometer) {
		this.pedometerSwitchTo = pedometer;
	}

	public String getSyncLog() {
		return (syncLog != null) ? syncLog.toString() : null;
	}

	/**
	 * Each entry is prepended with a trailing newline, so the newest line comes first: inserting
	 * "a" then "b" yields "b\na\n".
	 */
	public void insertSyncLog(String syncLogString) {
		if(syncLog == null) {
			syncLog = new StringBuffer();
		}
		syncLog.insert(0, String.format("%s\n", syncLogString));
	}

	public int getSyncResult() {
		return syncResult;
	}

	public void setSyncResult(int failCode) {
		this.syncResult = failCode;
	}

    public boolean isOADFailed() {
        return isOADFailed;
    }

    public void setOTAFailed(boolean OADFailed) {
        this.isOADFailed = OADFailed;
    }

	/**
	 * True for the idle, ended, ended-failed, scan-stopped, API-request-failed and user-input
	 * streaming phases; any other phase means a sync is still under way.
	 */
	public boolean isActiveSessionOver() {
		MLog.d(TAG, "isActiveSessionOver: current phase is " + syncPhase);
		return syncPhase == SyncPhaseOptions.IDLE || syncPhase == SyncPhaseOptions.ENDED || syncPhase == SyncPhaseOptions.ENDED_FAILED
		|| syncPhase == SyncPhaseOptions.ENDED_SCAN_STOPPED || syncPhase == SyncPhaseOptions.API_REQUEST_FAILED || syncPhase == SyncPhaseOptions.STREAMING_USER_INPUT_EVENTS;
	}
	
	/**
	 * importDataLog is created only here, so buildAndPushSessionLog depends on initialize having
	 * run first; todayPoints, flashState and battery restart at -1 and syncMode at 1, which differ
	 * from the field defaults.
	 */
	public void initialize() {
		startTime = 0;
        endTime = 0;
        syncPhase = SyncPhaseOptions.IDLE;
        syncType = 0;
        syncResult = 0;
        isOADFailed = false;
        numberOfAttemptedRetries = 0;
        lastOTAProgress = 0.0f;
        isConnected = false;
        willCheckOAD = true;
        todayPoints = -1L;
        todaySteps = 0;
        importDataLog = new ImportDataLog();
        haveDoubleOTA = false;
        invalidSN = null;
        syncMode = 1;
        flashState = -1;
        battery = -1;
        mRequiredDeviceType = 0;
        pedometerSwitchTo = null;
        mIsOtaing = false;
        mSyncFirstFileFlag = true;
        // Clearing rather than nulling means getSyncLog returns "" after a reset, which
        // buildAndPushSessionLog treats as empty and skips.
        if (syncLog != null && syncLog.length() > 0) {
            syncLog.delete(0, syncLog.length());
        }
	}
	
	/**
	 * No unit conversion is applied: start 1000 and end 1060 return 60, so the result is in
	 * seconds only if the stored times are.
	 */
	public long getRunningTimeInSeconds()
	{
		return getEndTime() - getStartTime();
	}

	public int getNumberOfAttemptedRetries() {
		return numberOfAttemptedRetries;
	}

	public void setNumberOfAttemptedRetries(int retries) {
		this.numberOfAttemptedRetries = retries;
	}

    public float getLastOTAProgress() {
        return lastOTAProgress;
    }

    public void setLastOTAProgress(float lastOTAProgress) {
        this.lastOTAProgress = lastOTAProgress;
    }

	public void increaseNumberOfAttemptedRetries() {
		numberOfAttemptedRetries++;
	}
	
	/**
	 * With MAX_RETRY_TIME at 2, counts 0, 1 and 2 return true and 3 returns false.
	 */
	public boolean canRetry()
	{
		return numberOfAttemptedRetries <=MAX_RETRY_TIME;
	}
	
	/**
	 * Only these seven result codes mark a failure worth retrying; any other code, including 0
	 * after initialize, returns false.
	 */
	public boolean shouldRetryIfFailed() 
	{
		boolean ret = syncResult == 41
				|| syncResult == 40
				|| syncResult == 46
				|| syncResult == 45
				|| syncResult == 51
				|| syncResult == 50
				|| syncResult == 43;
				
		 return ret;		
	}

    /**
     * True once increaseNumberOfAttemptedRetries or the setter has raised the count above zero.
     */
    public boolean isRetrySyncing() {
        return numberOfAttemptedRetries > 0;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public void setConnected(boolean isConnected) {
        this.isConnected = isConnected;
    }

    public long getTodayPoints() {
        return todayPoints;
    }

    public void setTodayPoints(long todayPoints) {
        this.todayPoints = todayPoints;
    }

    public int getTodaySteps() {
        return todaySteps;
    }

    public void setTodaySteps(int todaySteps) {
        this.todaySteps = todaySteps;
    }

    public boolean isWillCheckOAD() {
        return willCheckOAD;
    }

    public void setWillCheckOAD(boolean willCheckOAD) {
        this.willCheckOAD = willCheckOAD;
    }

    public String getInvalidSN() {
        return invalidSN;
    }

    public void setInvalidSN(String invalidSN) {
        this.invalidSN = invalidSN;
    }

    private boolean haveDoubleOTA;

    public int getSyncMode() {
        return syncMode;
    }

    public void setSyncMode(int syncMode) {
        this.syncMode = syncMode;
    }

    /**
     * Quiet background sync is mode 3; initialize starts every session in mode 1.
     */
    public boolean isQuietBackgroundSync() {
        return syncMode == 3;
    }

    public int getFlashState() {
        return flashState;
    }

    public void setFlashState(int flashState) {
        this.flashState = flashState;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

	/**
	 * Sends nothing when the log is null or empty, or when device is a SimulatedDevice; a null
	 * device still sends a log, just without device details.
	 */
	public void buildAndPushSessionLog(Device device, int syncMode,
			int failCode, int version,
			RequestListener<CreateSyncLogRequest> listener) {
		if (!TextUtils.isEmpty(this.getSyncLog())
				&& (device == null || !(device instanceof SimulatedDevice))) {
			SyncLog log = new SyncLog(failCode, version);
			StringBuilder sb = new StringBuilder(this.getSyncLog());
			String sn = "";
			if (device != null) {
				log.setFirmwareRevisionString(device
						.getFirmwareRevisionString());
				log.setInitialFirmwareRevisionString(device
						.getInitialFirmwareRevisionString());
				log.setModelNumber(device.getModelNumber());
				log.setDeviceType(device.getDeviceType());
				if (device.getShine() != null) {
					sn = device.getShine().getSerialNumber();
				}
				// The serial number is attached only when RegexUtils accepts it, so an empty or
				// malformed serial leaves the field unset.
				if (RegexUtils.isValidSN(sn)) {
					log.setSerialNumberString(sn);
				}
			}
			importDataLog.initialFwRevision = log.getInitialRevisionString();
			importDataLog.fwRevision = log.getFirmwareRevisionString();
			// The text of importDataLog, now carrying both firmware revisions, is prepended as the
			// first line of the uploaded log.
			sb.insert(0, importDataLog.toString() + "\n");
			log.setLog(sb.toString());
			log.setStartTime(this.getStartTime());
			log.setEndTime(this.getEndTime());
			// The syncMode argument is sent, not the field of the same name.
			log.setSyncMode(syncMode);
			log.setBattery(getBattery());
			// The session counts as successful only when it reached the ENDED phase; every other
			// phase reports 0.
			log.setIsSuccessful(this.getSyncPhase() == SyncPhaseOptions.ENDED ? 1
					: 0);
			APIClient.CommonAPI.pushSyncLog(log, listener);
		}
	}

    public int getRequiredDeviceType() {
        return mRequiredDeviceType;
    }

    public void setRequiredDeviceType(int requiredDeviceType) {
        this.mRequiredDeviceType = requiredDeviceType;
    }

    public boolean isOtaing() {
        return mIsOtaing;
    }

    public void setOtaing(boolean mIsOtaing) {
        this.mIsOtaing = mIsOtaing;
    }

    public boolean isSyncFirstFileFlag() {
        return mSyncFirstFileFlag;
    }

    public void setSyncFirstFileFlag(boolean syncFlag) {
        this.mSyncFirstFileFlag = syncFlag;
    }
}
