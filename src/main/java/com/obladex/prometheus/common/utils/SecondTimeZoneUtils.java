package com.obladex.prometheus.common.utils;

import com.obladex.prometheus.database.TimeZoneQueryManager;
import com.obladex.prometheus.model.TimeZone;
import com.obladex.prometheus.model.TimeZoneState;

import java.util.List;

import org.joda.time.DateTimeZone;

/**
 * A singleton that provide utility methods relevant to the second time zone functionality
 */
public class SecondTimeZoneUtils {
    private SecondTimeZoneUtils() {}
    /**
     * Holder class: the instance is created lazily on the first getInstance call, and JVM class
     * initialisation makes that thread-safe.
     */
    private static final class InstanceHolder {
        public static final SecondTimeZoneUtils instance = new SecondTimeZoneUtils();
    }
    public static SecondTimeZoneUtils getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Provide current setting of time zone offset
     * @return current time zone offset, in minutes
     */
    public short getCurrentTimeZoneOffset() {
        final DateTimeZone dateTimeZone = DateTimeZone.getDefault();
        final java.util.TimeZone timeZone = dateTimeZone.toTimeZone();
        // Raw offset excludes daylight saving, so the result does not shift in summer.
        final int offsetInMillis = timeZone.getRawOffset();
        // Millis to minutes, truncating toward zero. For example, 19800000 ms gives 330 and
        // -12600000 ms gives -210. Real offsets fit easily in a short.
        final int offsetInMinutes = offsetInMillis / 60 / 1000;
        return (short) offsetInMinutes;
    }

    /**
     * Provide timezone offset to set and transmit<br>
     * Summarize current database status:<br>
     * case1: there's no database record -> disabled (1024)<br>
     * case2: TimeZoneState is disabled -> disabled (1024)<br>
     * case3: TimeZoneState is enabled, TimeZone is enabled -> TimeZone.offset<br>
     * case4: TimeZoneState is enabled, TimeZone is disabled -> current time zone offset<br>
     * case5: TimeZoneState is enabled, no TimeZone -> current time zone offset<br>
     * case7: TimeZoneState is disabled, TimeZone is disabled -> disabled (1024)<br>
     * case8: TimeZoneState is disabled, no TimeZone -> disabled (1024)<br>
     * @return short 1024 when disabled, TimeZone.offset or the current time zone offset
     */
    public short getCurrentTimeZoneFromDatabase() {
        final TimeZoneState timeZoneState = (TimeZoneState) com.obladex.prometheus.database.QueryManager
                .getInstance().getSingleInstance(TimeZoneState.class);
        final List<TimeZone> timeZoneList = TimeZoneQueryManager.getInstance().queryAllTimeZone();
        // This default is what remains in case 4, when zones exist but none is active.
        short currentTimeZoneOffset = getCurrentTimeZoneOffset();
        // 1024 means "disabled". It lies outside every real offset in minutes, which never exceeds
        // ±840, so it cannot collide with one.
        if (timeZoneState == null) {
            // case 1
            currentTimeZoneOffset = 1024;
        } else {
            if (!timeZoneState.isEnabled()) {
                // case 2, 7, 8
                currentTimeZoneOffset = 1024;
            } else {
                if (CollectionUtils.isEmpty(timeZoneList)) {
                    // case 5
                    currentTimeZoneOffset = SecondTimeZoneUtils.getInstance().getCurrentTimeZoneOffset();
                } else {
                    // The first active zone wins. Its ID is resolved and its offset replaces the
                    // local default.
                    for (TimeZone t : timeZoneList) {
                        // case 4
                        // case 3
                        if (t.isActive()) {
                            final DateTimeZone dateTimeZone = TimeUtils.getDateTimeZone(t.getTimeZoneId());
                            currentTimeZoneOffset = TimeUtils.getTimeZoneOffSet(dateTimeZone);
                            break;
                        }
                    }
                }
            }
        }
        return currentTimeZoneOffset;
    }
}
