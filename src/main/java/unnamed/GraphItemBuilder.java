/*
 * Turns activity data into 15-minute graph items for one day, each aligned to the day's start.
 * buildGraphItems hands the bucketing to a calculator and converts its output, while toGraphItems
 * spreads session points over the buckets itself. Both can seed the first bucket from a stored
 * item of that day that starts there but is shorter than 15 minutes. toGraphItems trims its last
 * item to the last session's end, which produces such a short item.
 */
package unnamed;

import com.obladex.prometheus.model.ActivitySession;
import com.obladex.prometheus.model.DayRange;
import com.obladex.prometheus.model.GraphDay;
import com.obladex.prometheus.model.GraphItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GraphItemBuilder
{
    /**
     * Finds the 15-minute bucket holding the first data point and looks up a stored partial item
     * starting there. The calculator then fills result from the data and that item.
     */
    public static List<GraphItem> buildGraphItems(final ActivityDataSet dataSet, final GraphConfig graphConfig, final DayRange dayRange) {
        final GraphItemCalculator calculator = new GraphItemCalculator();
        final int amount15Min = 15 * 60;
        final int firstTimestamp = dataSet.get(0).getTimestamp();
        // This is aligned to the day start, like the items built by toGraphItems.
        final int dayOffset = firstTimestamp - (int)dayRange.startTime;
        // Rounds the offset down to a 900-second step. With a day start of 0 and a first point at
        // 2000, the offset is 2000, 2000 % 900 is 200, and the timestamp is 1800. A negative
        // offset keeps its sign under %, so it rounds toward the day start.
        final int incompleteTimestamp = (int)dayRange.startTime + (dayOffset - dayOffset % amount15Min);
        RemoteLogger.logInfo("GraphItemBuilder", "incomplete graph item timestamp " + incompleteTimestamp);
        final GraphItemShineVector incompleteGraphItems = findIncompleteGraphItems(graphConfig, dayRange, incompleteTimestamp);
        final GraphItemShineVector result = new GraphItemShineVector();
        calculator.calculate(dataSet, incompleteGraphItems, result);
        return toGraphItemList(result);
    }
    
    // Spreads the points of each session over 15-minute items aligned to the start of the day.
    public static List<GraphItem> toGraphItems(final List<ActivitySession> list, final DayRange dayRange, final boolean includeIncomplete) {
        // An item's value is points per second over the full 900 seconds, so adding p points to
        // value v gives (v*900 + p)/900. Items cover inclusive ranges from start to start + 899.
        final ArrayList<GraphItem> items = new ArrayList<GraphItem>();
        // Returning here stops list.get(0) below from running on an empty list.
        if (list.isEmpty()) {
            return items;
        }
        final int bucketLength = 15 * 60;
        final long startTime = list.get(0).getStartTime();
        final long dayStart = dayRange.startTime;
        final int offset = (int)(startTime - dayStart);
        final int amount = (int)dayStart + (offset - offset % bucketLength);
        int itemEnd = amount + bucketLength - 1;
        GraphItem graphItem;
        graphItem = new GraphItem();
        graphItem.setTimestamp(amount);
        graphItem.setStartTime(amount);
        graphItem.setEndTime(itemEnd);
        items.add(graphItem);
        // Takes over the value of a stored partial item that starts at the first bucket, so new
        // points add to it.
        if (includeIncomplete) {
            RemoteLogger.logInfo("GraphItemBuilder", "incomplete graph item timestamp " + amount);
            final GraphItemShineVector incompleteGraphItems = findIncompleteGraphItems(GraphConfig.getInstance(), dayRange, amount);
            if (!incompleteGraphItems.isEmpty()) {
                graphItem.setValue(incompleteGraphItems.get(0).getValue());
            }
        }
        for (int i = 0; i < list.size(); ++i) {
            final ActivitySession session = list.get(i);
            final int sessionStart = (int)session.getStartTime();
            int duration = session.getDuration();
            final int sessionEnd = sessionStart + duration;
            final float points = session.getPoints();
            int nextStart = itemEnd + 1;
            // The session ends by the next bucket's start, so all of its points go to the current
            // item.
            if (sessionEnd <= nextStart) {
                graphItem.setValue((graphItem.getValue() * bucketLength + points) / bucketLength);
            }
            else if (sessionStart <= itemEnd) {
                final int firstPartLength = nextStart - sessionStart;
                final float firstPart = points / duration * firstPartLength;
                graphItem.setValue((graphItem.getValue() * bucketLength + firstPart) / bucketLength);
                itemEnd = nextStart + bucketLength - 1;
                graphItem = new GraphItem();
                graphItem.setTimestamp(nextStart);
                graphItem.setStartTime(nextStart);
                graphItem.setEndTime(itemEnd);
                items.add(graphItem);
                float remaining = points - firstPart;
                duration = sessionEnd - nextStart;
                // Each pass gives the current item a full bucket's share of the points left, at
                // the rate of remaining points over remaining time, and then opens the next item.
                while (sessionEnd > itemEnd + 1) {
                    nextStart = itemEnd + 1;
                    final float part = remaining / duration * bucketLength;
                    graphItem.setValue((graphItem.getValue() * bucketLength + part) / bucketLength);
                    itemEnd = nextStart + bucketLength - 1;
                    graphItem = new GraphItem();
                    graphItem.setTimestamp(nextStart);
                    graphItem.setStartTime(nextStart);
                    graphItem.setEndTime(itemEnd);
                    items.add(graphItem);
                    remaining -= part;
                    duration = sessionEnd - nextStart;
                }
                // Whatever is left goes to the last item opened, which the session only partly
                // covers.
                if (sessionEnd > nextStart) {
                    graphItem.setValue((graphItem.getValue() * bucketLength + remaining) / bucketLength);
                }
            }
            else {
                // The session starts after the current item, so the bucket containing its start is
                // opened. Empty buckets in between are skipped and no zero-valued items are
                // created for them.
                final int offsetInDay = sessionStart - (int)dayRange.startTime;
                final int itemStart = (int)dayRange.startTime + (offsetInDay - offsetInDay % bucketLength);
                itemEnd = itemStart + bucketLength - 1;
                graphItem = new GraphItem();
                graphItem.setTimestamp(itemStart);
                graphItem.setStartTime(itemStart);
                graphItem.setEndTime(itemEnd);
                items.add(graphItem);
                // process the same session again against the new item
                i--;
            }
        }
        final GraphItem lastItem = items.get(items.size() - 1);
        final ActivitySession lastSession = list.get(list.size() - 1);
        // End times are inclusive, so the last item ends one second before the last session ends.
        // Item 2700–3599 with a session ending at 2800 gets an end of 2799.
        lastItem.setEndTime(Math.min(lastItem.getEndTime(), lastSession.getStartTime() + lastSession.getDuration() - 1));
        return items;
    }
    
    public static GraphItemShineVector findIncompleteGraphItems(final GraphConfig graphConfig, final DayRange dayRange, final int startTime) {
        // Returns an empty vector when the day has no stored graph. Otherwise it returns at most
        // one item: the first stored item that starts at startTime and is not full length.
        final GraphDay graphDay = graphConfig.getGraphDay(dayRange.day);
        final GraphItemShineVector result = new GraphItemShineVector();
        if (graphDay == null) {
            return result;
        }
        final Iterator<GraphItem> iterator = graphDay.getItems().iterator();
        while (iterator.hasNext()) {
            final GraphItem graphItem = iterator.next();
            if (graphItem.getStartTime() == startTime && !isFullLength(graphItem)) {
                RemoteLogger.logInfo("GraphItemBuilder", "find incomplete graph item " + graphItem.getStartTime());
                final GraphItemShine shineItem = new GraphItemShine();
                shineItem.setEndTime(graphItem.getEndTime());
                shineItem.setStartTime(graphItem.getStartTime());
                shineItem.setValue((float)graphItem.getValue());
                result.add(shineItem);
                break;
            }
        }
        return result;
    }
    
    public static List<GraphItem> toGraphItemList(final GraphItemShineVector vector) {
        RemoteLogger.logInfo("GraphItemBuilder", "convertGraphItemShineVectToList: " + vector.size());
        final ArrayList<GraphItem> list = new ArrayList<GraphItem>();
        for (int i = 0; i < vector.size(); ++i) {
            list.add(toGraphItem(vector.get(i)));
        }
        return list;
    }
    
    public static GraphItem toGraphItem(final GraphItemShine shineItem) {
        RemoteLogger.logInfo("GraphItemBuilder", "convertGraphItemShineToGraphItem");
        final GraphItem graphItem = new GraphItem();
        // The timestamp is the start time narrowed to int.
        graphItem.setTimestamp((int)shineItem.getStartTime());
        graphItem.setValue(shineItem.getValue());
        graphItem.setStartTime(shineItem.getStartTime());
        graphItem.setEndTime(shineItem.getEndTime());
        RemoteLogger.logInfo("GraphItemBuilder", String.format("timestamp: %d, startTime: %d, endTime: %d, value: %f", graphItem.getTimestamp(), graphItem.getStartTime(), graphItem.getEndTime(), graphItem.getValue()));
        return graphItem;
    }
    
    public static boolean isFullLength(final GraphItem graphItem) {
        // Ends are inclusive, so a full item spans start to start + 899. For example, 900..1799
        // gives 900 and counts as full.
        return graphItem.getEndTime() - graphItem.getStartTime() + 1L == 15L * 60;
    }
}
