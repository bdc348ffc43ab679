package com.obladex.prometheus.algorithm;

import com.evlaria.cloud.algorithm.algos.GraphItemShineAlgorithm;
import com.evlaria.cloud.algorithm.models.ActivityShineVect;
import com.evlaria.cloud.algorithm.models.GraphItemShine;
import com.evlaria.cloud.algorithm.models.GraphItemShineVect;
import com.obladex.prometheus.database.GraphDayQueryManager;
import com.obladex.prometheus.model.ActivitySession;
import com.obladex.prometheus.model.DayRange;
import com.obladex.prometheus.model.GraphDay;
import com.obladex.prometheus.model.GraphItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a day's activity graph: the points per minute of each stretch of the day.
 */
public class GraphItemBuilder {
    private GraphItemBuilder() {
    }

    /**
     * The graph of one day's synced minutes. The stored graph of that day keeps its items from
     * before the first synced minute, so a later sync adds to the day instead of replacing it.
     */
    public static List<GraphItem> buildGraphItems(ActivityShineVect activities,
            GraphDayQueryManager graphDayQueryManager, DayRange dayRange) {
        GraphItemShineVect dayItems = new GraphItemShineVect();
        new GraphItemShineAlgorithm().buildGraphItems(activities, dayItems, new GraphItemShineVect());
        List<GraphItem> items = new ArrayList<>();
        long firstStart = dayItems.isEmpty() ? Long.MAX_VALUE : dayItems.get(0).getStartTime();
        GraphDay stored = graphDayQueryManager.findGraphDayByDate(dayRange.day);
        if (stored != null && stored.getItems() != null) {
            for (GraphItem item : stored.getItems()) {
                if (item.getStartTime() < firstStart) {
                    items.add(item);
                }
            }
        }
        for (int i = 0; i < dayItems.size(); i++) {
            GraphItemShine shine = dayItems.get(i);
            items.add(newItem((int) shine.getStartTime(), (int) shine.getEndTime(), shine.getAveragePoint()));
        }
        return items;
    }

    /**
     * The graph of a day of sessions recorded without a tracker: one item for each session, its
     * points spread over its minutes.
     */
    public static List<GraphItem> buildGraphItemsForGoogleFit(List<ActivitySession> sessions,
            DayRange dayRange, boolean standalone) {
        List<GraphItem> items = new ArrayList<>();
        for (ActivitySession session : sessions) {
            int start = (int) session.getStartTime();
            int minutes = Math.max(1, session.getDuration() / 60);
            items.add(newItem(start, start + session.getDuration(), (double) session.getPoints() / minutes));
        }
        return items;
    }

    private static GraphItem newItem(int startTime, int endTime, double pointsPerMinute) {
        GraphItem item = new GraphItem();
        item.setTimestamp(startTime);
        item.setStartTime(startTime);
        item.setEndTime(endTime);
        item.setValue(pointsPerMinute);
        return item;
    }
}
