package com.obladex.prometheus.model;

import com.j256.ormlite.field.DatabaseField;
import com.obladex.prometheus.database.DatabaseHelper;

/**
 * <code>Requestable</code> data that tracks whether it was exported to Google Fit and uploaded to the cloud.
 */
public abstract class ExportableRequest extends Requestable {

    /**
     * The two flags are separate columns. A record can be uploaded to the cloud but not yet
     * exported to Google Fit, or the other way round.
     */
    @DatabaseField
    public long timestamp;

    @DatabaseField
    public boolean isExportedToGoogleFit;

    @DatabaseField
    public boolean isUploadedToCloud;

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isExportedToGoogleFit() {
        return isExportedToGoogleFit;
    }

    public boolean isUploadedToCloud() {
        return isUploadedToCloud;
    }

    public void setExportedToGoogleFit(boolean exportedToGoogleFit) {
        isExportedToGoogleFit = exportedToGoogleFit;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUploadedToCloud(boolean uploadedToCloud) {
        isUploadedToCloud = uploadedToCloud;
    }

    /**
     * Stores this object: a new row the first time, the same row afterwards.
     */
    public void saveOrUpdate() {
        DatabaseHelper.getHelper().save(this);
    }
}
