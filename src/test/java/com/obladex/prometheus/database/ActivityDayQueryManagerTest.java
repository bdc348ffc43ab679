package com.obladex.prometheus.database;

import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.model.ActivityDay;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ActivityDayQueryManagerTest {

    private static ActivityDay[] serverDays(String json) {
        return PrometheusUtils.gson.fromJson(json, ActivityDay[].class);
    }

    @Test
    public void daysFromTheServerAreStoredWithTheirSessionsAndReplaceOlderCopies() {
        ActivityDayQueryManager manager = ActivityDayQueryManager.getInstance();
        manager.batchSaveActivityDayToLocal(Arrays.asList(serverDays("[{\"date\":\"2026-12-10\",\"steps\":100,"
                + "\"sessions\":[{\"start_time\":500,\"duration\":60,\"steps\":100}]}]")));
        manager.batchSaveActivityDayToLocal(Arrays.asList(serverDays("[{\"date\":\"2026-12-10\",\"steps\":800,"
                + "\"sessions\":[{\"start_time\":1000,\"duration\":600,\"steps\":300},"
                + "{\"start_time\":2000,\"duration\":600,\"steps\":500}]}]")));

        ActivityDay stored = manager.findActivityDayByDay("2026-12-10");

        assertEquals(800, stored.getSteps());
        assertEquals(2, stored.getSessions().size());
        assertEquals(1, manager.daysCount("2026-12-10", "2026-12-10"));
        assertEquals(2000, stored.getSessions().get(1).getStartTime());
    }

    @Test
    public void aDayRefreshedAfterAnEditKeepsTheExtraInfoOfItsSessions() {
        ActivityDayQueryManager manager = ActivityDayQueryManager.getInstance();
        manager.batchSaveActivityDayToLocal(Arrays.asList(serverDays("[{\"date\":\"2026-12-11\","
                + "\"sessions\":[{\"start_time\":500,\"duration\":600,\"extra_info\":{\"heart_rates\":[\"70\"]}}]}]")));
        manager.updateActivityDay(serverDays("[{\"date\":\"2026-12-11\","
                + "\"sessions\":[{\"start_time\":500,\"duration\":900,\"extra_info\":{\"heart_rates\":[\"80\",\"90\"]}}]}]")[0]);

        ActivityDay stored = manager.findActivityDayByDay("2026-12-11");

        assertArrayEquals(new String[]{"80", "90"}, stored.getSessions().get(0).getExtraInfo().getHeartRates());
    }
}
