/*
 * Stores and reads TimeZone rows through a shared manager: the whole table can be read as a list
 * or replaced wholesale from a new list.
 */
package com.obladex.prometheus.database;

import com.obladex.prometheus.common.utils.CollectionUtils;
import com.obladex.prometheus.model.TimeZone;

import java.util.ArrayList;
import java.util.List;

public class TimeZoneQueryManager extends EvlariaQueryManager<TimeZone> {

    /**
     * Holder class: the JVM builds the instance only when getInstance first reads this field, and
     * class initialization makes that creation thread-safe without locking.
     */
    private static final class InstanceHolder {
        public static final TimeZoneQueryManager instance = new TimeZoneQueryManager();
    }

    private TimeZoneQueryManager() {
        super();
    }

    public static TimeZoneQueryManager getInstance() {
        return InstanceHolder.instance;
    }

    public void saveTimeZone() {

    }

    public void deleteTimeZone(){

    }

    public void editTimeZone(){

    }

    /**
     * When the stored list is empty, a new empty ArrayList is returned in its place.
     */
    public List<TimeZone> queryAllTimeZone(){
        List<TimeZone> timeZoneList = queryAllDataWithType(TimeZone.class);
        if (CollectionUtils.isEmpty(timeZoneList)) {
            timeZoneList = new ArrayList<>();
        }

        return timeZoneList;
    }

    public void saveAllTimeZones(List<TimeZone> timeZoneList) {
        // Replace all stored time zones with the given list
        deleleAllDataWithType(TimeZone.class);
        batchSave(timeZoneList, TimeZone.class);

    }
}
