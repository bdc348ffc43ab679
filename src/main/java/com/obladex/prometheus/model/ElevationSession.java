/*
 * Maps one elevation session to the elevation_session table, linked to its ElevationDay, with its
 * readings serialized under data. The items load eagerly into localItems, and buildObject copies
 * them into mElevationItems, the list used for JSON output.
 */
package com.obladex.prometheus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;


@DatabaseTable(tableName = "elevation_session")
public class ElevationSession extends Requestable {

    public static final String ELEVATION_DAY_ID_FIELD_NAME = "elevation_day_id";
    @DatabaseField
    @SerializedName("start_time")
    @Expose
    public int mStartTime;

    @SerializedName("data")
    @Expose
    public List<ElevationItem> mElevationItems;

    @DatabaseField(columnName = ELEVATION_DAY_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true
            , maxForeignAutoRefreshLevel = 3)
    public ElevationDay mElevationDay;

    /**
     * Eager, so the items are read together with the session rather than on first iteration.
     */
    @ForeignCollectionField(eager = true)
    public ForeignCollection<ElevationItem> localItems;

    public ElevationSession() {
    }

    public List<ElevationItem> getData() {
        return mElevationItems;
    }

    public int getStartTime() {
        return mStartTime;
    }

    public void setElevationDay(ElevationDay elevationDay) {
        this.mElevationDay = elevationDay;
    }

    @Override
    public void buildObject() {
        // Skips the copy once mElevationItems exists, so a second call neither duplicates nor
        // refreshes the items.
        if (localItems != null && mElevationItems == null) {
            Iterator<ElevationItem> iterator = localItems.iterator();
            mElevationItems = new ArrayList<>();
            while (iterator.hasNext()) {
                ElevationItem item = iterator.next();
                mElevationItems.add(item);
            }
        }
    }
}
