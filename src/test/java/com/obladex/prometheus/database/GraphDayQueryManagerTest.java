package com.obladex.prometheus.database;

import com.obladex.prometheus.model.GraphDay;
import com.obladex.prometheus.model.GraphItem;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GraphDayQueryManagerTest {

    private static GraphDay graphDay(String date, long lastSessionEndTime, double... values) {
        GraphDay day = GraphDay.createEmptyInstance();
        day.setDate(date);
        day.setTimezoneOffset(3600);
        day.setLastSessionEndTime(lastSessionEndTime);
        for (double value : values) {
            GraphItem item = new GraphItem();
            item.setTimestamp(1000 + day.getItems().size() * 60);
            item.setValue(value);
            day.getItems().add(item);
        }
        return day;
    }

    @Test
    public void savedDayIsReadBackWithItsGraphItems() {
        GraphDayQueryManager manager = GraphDayQueryManager.getInstance();
        manager.saveGraphDay(graphDay("2026-12-14", 1120, 1.5, 2.5));

        GraphDay stored = manager.findGraphDayByDate("2026-12-14");

        assertEquals(3600, stored.getTimezoneOffset());
        assertEquals(2, stored.getItems().size());
        assertEquals(2.5, stored.getItems().get(1).getValue(), 0);
        assertEquals(1060, stored.getItems().get(1).getTimestamp());
    }

    @Test
    public void serverDaysReplaceLocalOnesAndOnlyNewerLocalDaysSkipRefresh() {
        GraphDayQueryManager manager = GraphDayQueryManager.getInstance();
        manager.batchSaveGraphDayToLocal(Arrays.asList(graphDay("2026-12-10", 500, 1), graphDay("2026-12-11", 500, 1)));
        manager.batchSaveGraphDayToLocal(Arrays.asList(graphDay("2026-12-11", 900, 4, 5)));

        assertEquals(2, manager.daysCount("2026-12-10", "2026-12-11"));
        assertEquals(2, manager.findGraphDayByDate("2026-12-11").getItems().size());

        List<String> skipped = manager.findGraphDaysNoNeedToRefresh(
                Arrays.asList(graphDay("2026-12-10", 400), graphDay("2026-12-11", 900), graphDay("2026-12-12", 1)));
        assertEquals(Arrays.asList("2026-12-10"), skipped);
    }
}
