package com.obladex.prometheus.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {

    /** From a Thursday to the next week's Tuesday (earlier in its week, whichever day a week starts on). */
    @Test
    public void weekRangesReachTheWeekOfTheLastDay() {
        List<String[]> weeks = DateUtil.buildWeekRangeSet(new String[]{"2015-03-05", "2015-03-10"});
        assertEquals(2, weeks.size());
        String[] last = weeks.get(1);
        assertTrue(last[0] + ".." + last[1], last[0].compareTo("2015-03-10") <= 0 && "2015-03-10".compareTo(last[1]) <= 0);
    }

    /** From the 20th to the 10th two months later: the last month is in the ranges too. */
    @Test
    public void monthRangesReachTheMonthOfTheLastDay() {
        List<String[]> months = DateUtil.buildMonthRangeSet(new String[]{"2015-01-20", "2015-03-10"});
        assertEquals(3, months.size());
        assertEquals("2015-03-01", months.get(2)[0]);
    }

    /** Where weeks start on Monday, a Wednesday's Sunday-first week still starts on the Sunday before it. */
    @Test
    public void sundayWeekStartsBeforeAMidweekDay() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            Calendar wednesday = Calendar.getInstance();
            wednesday.clear();
            wednesday.set(2015, Calendar.MARCH, 11);
            Calendar sunday = Calendar.getInstance();
            sunday.clear();
            sunday.set(2015, Calendar.MARCH, 8);
            assertEquals(sunday.getTimeInMillis() / 1000, DateUtil.getSpecificWeekStartAndEndDayInSeconds(wednesday)[0]);
        } finally {
            Locale.setDefault(locale);
        }
    }
}
