/*
 * Records a finished drive in the background. It builds a DriveSession from the gravity samples
 * and stores it under the local day of the drive's end time, creating that DriveDay if needed. It
 * then notifies DriveSessionManager listeners on the main thread with the day re-read from
 * storage, stores an insert request for upload, and starts a full upload. Order in run matters:
 * the session is saved before the day is re-read, and the request is stored before
 * startUploadAllData is called.
 */
package com.obladex.prometheus.domain.savesession;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.MathUtils;
import com.obladex.prometheus.database.DataRequestQueryManager;
import com.obladex.prometheus.database.DriveDayQueryManager;
import com.obladex.prometheus.domain.JobExecutor;
import com.obladex.prometheus.domain.UseCase;
import com.obladex.prometheus.model.DataRequestModel;
import com.obladex.prometheus.model.DayRange;
import com.obladex.prometheus.model.DriveDay;
import com.obladex.prometheus.model.DriveSession;
import com.obladex.prometheus.service.DriveSessionManager;
import com.obladex.prometheus.service.SyncDataUploader;

public class SaveDriveSessionUseCaseImpl implements UseCase {
    private Context mContext;
    private long mStartTime;
    private long mEndTime;
    private int mTimeInterval;
    private float[] mGravityArray;

    private final JobExecutor mThreadExecutor;

    private DriveDayQueryManager mDriveDayQueryManager;

    /**
     * Bound to the main looper, so notifications reach the main thread whichever executor thread
     * runs the job.
     */
    private Handler mMainHandler;

    public SaveDriveSessionUseCaseImpl(Context context, long startTime, long endTime,
                                       int timeInterval, float[] gravityArray) {
        this.mContext = context;
        this.mStartTime = startTime;
        this.mEndTime = endTime;
        this.mTimeInterval = timeInterval;
        this.mGravityArray = gravityArray;
        this.mThreadExecutor = JobExecutor.getDefault();

        mDriveDayQueryManager = DriveDayQueryManager.getInstance();
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void execute() {
        this.mThreadExecutor.execute(this);
    }

    @Override
    public void run() {

        DriveSession newDriveSession = buildDriveSession(mStartTime, mEndTime, mTimeInterval, mGravityArray);
        mDriveDayQueryManager.saveDriveSession(newDriveSession);

        // Re-reading after the save gives listeners the day as stored, including the new session.
        final DriveDay latestDriveDay = mDriveDayQueryManager.findDriveDayByDate(newDriveSession.getDriveDay().getDate());
        notifyDriveDayDataSaved(latestDriveDay);

        saveDriveDataRequest(newDriveSession);

        SyncDataUploader.getInstance().startUploadAllData();
    }

    /**
     * The day is chosen by the end time while the session timestamp is the start time, so a drive
     * crossing midnight is filed under the day it ended. The array passed as duration is stored as
     * is, and its top and average values are computed from it.
     */
    private DriveSession buildDriveSession(long startTime, long endTime, int interval, float[] duration) {
        DayRange dayRange = DateUtil.getSpecificDayRange(endTime);
        DriveDay driveDay = calculateDriveDay(dayRange);

        DriveSession driveSession = new DriveSession();
        driveSession.setDriveDay(driveDay);
        driveSession.setGravityDataArray(duration);
        driveSession.setTopGravity(MathUtils.getTopValueFromArray(duration));
        driveSession.setAvgGravity(MathUtils.getAvgValueFromArray(duration));
        driveSession.setTimeInterval(interval);
        driveSession.setTimestamp(startTime);
        driveSession.buildJson();

        return driveSession;
    }

    private DriveDay calculateDriveDay(DayRange dayRange) {
        String driveDayDate = dayRange.day;
        // Find-or-create: a new day is saved at once with the day range's timezone offset, so the
        // session always refers to a stored day.
        DriveDay driveDay = mDriveDayQueryManager.findDriveDayByDate(driveDayDate);
        if (driveDay == null) {
            // create a new one
            driveDay = new DriveDay();
            driveDay.setDate(driveDayDate);
            driveDay.setTimezoneOffset(dayRange.timezoneOffset);

            mDriveDayQueryManager.save(driveDay);
        }

        return driveDay;
    }

    private void notifyDriveDayDataSaved(final DriveDay latestDriveDay) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                DriveSessionManager.getInstance(mContext).notifyDriveDataSavedListeners(true, latestDriveDay);
            }
        });
    }

    private void saveDriveDataRequest(DriveSession newDriveSession) {
        // The request is keyed by the session's start timestamp and holds the insert JSON built
        // from the session.
        DataRequestModel driveDataRequestModel = new DataRequestModel();
        driveDataRequestModel.timestamp = newDriveSession.getTimestamp();
        driveDataRequestModel.dataType = 5;
        driveDataRequestModel.requestBody = newDriveSession.buildInsertRequestJsonData();

        DataRequestQueryManager.getInstance().saveDataRequest(driveDataRequestModel);
    }
}
