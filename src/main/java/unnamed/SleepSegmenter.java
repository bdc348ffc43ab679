/*
 * Splits minute records into runs broken by gaps of more than five minutes, then rebuilds the
 * timestamps of implausible runs backwards from a known end time, using each record's duration.
 * assignSegments walks the ascending index pairs from findSegments last to first, asks shouldSplit
 * with rangeMin and rangeMax, and passes each record an offset through adjustTime. Times are in
 * seconds, since durations in minutes are multiplied by 60.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class SleepSegmenter
{
	public final long rangeMax(List<SyncPayload> minuteDataList, int startIdx, int lastIdx) {
		// If either index is out of range the result is 0; if startIdx exceeds lastIdx, the start
		// record's end time is returned.
		if (startIdx < 0 || startIdx >= minuteDataList.size() || lastIdx < 0 || lastIdx >= minuteDataList.size()) {
			return 0L;
		}
		// 查找极大值
		long max = minuteDataList.get(startIdx).getEndTime();
		for (int i=startIdx+1; i<=lastIdx; i++) {
            max = Math.max(max,minuteDataList.get(i).getEndTime() );
		}
		return max;
	}

	public final long rangeMin(List<SyncPayload> minuteDataList, int startIdx, int lastIdx) {
        // 若索引无效
		if (startIdx < 0 || startIdx >= minuteDataList.size() || lastIdx < 0 || lastIdx >= minuteDataList.size()) {
			return 0L;
		}
		// 查找极小值
        long min = minuteDataList.get(startIdx).getStartTime();
		for (int i=startIdx+1; i<=lastIdx; i++ ) {
			min = Math.min(min, minuteDataList.get(i).getStartTime());
		}
		return min;
	}

	/**
	 * 求持续时间，以分钟为单位
	 */
	public long[] getValues(List<SyncPayload> minuteDataList) {
		final int len = minuteDataList.size();
		final long[] ret = new long[len];
		for (int i = 0; i < len; i++) {
            long dur = minuteDataList.get(i).getDuration();
            // A duration of -1 counts as zero minutes, so such a record takes no time when
            // timestamps are rebuilt.
            ret[i] = (dur == -1L) ? 0L : dur;
		}
		return ret;
	}

	/**
	 * 按相邻记录间隔超过5分钟分割出时间段
	 * @param minuteDataList
	 * @return
	 */
	public List<int[]> findSegments(List<SyncPayload> minuteDataList) {
		if (minuteDataList == null || minuteDataList.isEmpty())
		{
			return new ArrayList<>();
		}
		List<int[]> ret = new ArrayList<>();
		long timeEnd = -1L;
		// For example, records 0-60, 60-120 and 1000-1060 leave an 880 s gap before the last one,
		// which gives [[0,1],[2,2]].
		int[] currSegment = new int[]{minuteDataList.size() - 1, minuteDataList.size() - 1};
		for (int i = minuteDataList.size() - 1; i >= 0; i--)
		{
			if (timeEnd != -1L) {
                if (timeEnd - minuteDataList.get(i).getEndTime() > 5* 60L) {
					ret.add(0, currSegment);
					currSegment = new int[]{i,i};
				} else {
					currSegment[0] = i;
				}
			}
			timeEnd = minuteDataList.get(i).getStartTime();
		}
		ret.add(0, currSegment);
		return ret;
	}

	/**
	 * 对时间戳不可信的时段，从结束时间向前按持续分钟数重新推算时间戳
	 * @param minuteDataList
	 * @param sessionEndTime
	 * @return
	 */
	public int assignSegments(List<SyncPayload> minuteDataList, long sessionEndTime) {
		long[] values = null;
		try {
			values = getValues(minuteDataList);
		} catch (Exception e) {
			e.printStackTrace();
			// A list that getValues cannot read, such as null, returns -1 before any record is
			// changed.
			return -1;
		}
		long endTime = sessionEndTime;
		List<int[]> timeRanges = findSegments(minuteDataList);
		for (int i = timeRanges.size() - 1; i >= 0; i--) {
			long startTime = 0L;
			if (i > 0)
				startTime = minuteDataList.get(timeRanges.get(i - 1)[1]).getEndTime();
			// startTime is the previous run's last end time, or 0 for the first run; endTime is
			// the next run's first start, or sessionEndTime for the last run.
			if (shouldSplit(rangeMin(minuteDataList, timeRanges.get(i)[0], timeRanges.get(i)[1]),
					rangeMax(minuteDataList, timeRanges.get(i)[0], timeRanges.get(i)[1]), endTime,
					startTime, i == timeRanges.size() - 1))
			{

				for (int j = timeRanges.get(i)[1]; j >= timeRanges.get(i)[0]; j--) {
					// For example, with endTime 10000 and a 10-minute record, the new start is
					// 9400, adjustTime receives 9400 minus the old start, and endTime becomes 9400
					// for the record before.
					long sleepTime = endTime - values[j] * 60L;
					long idleTime = sleepTime - minuteDataList.get(j).getStartTime();
					minuteDataList.get(j).adjustTime(idleTime);
					endTime -= values[j] * 60L;
				}
			}
			endTime = minuteDataList.get(timeRanges.get(i)[0]).getStartTime();
		}
		return 0;
	}

	/**
	 * 判断时间段的时间戳是否需要重新推算
	 */
	public boolean shouldSplit(long minTime, long maxTime, long endTime, long startTime, boolean isLastRange) {
		if (minTime < 1369008000L) {
			return true;
		}
		if (minTime + 5* 60L < startTime
				|| maxTime + 5* 60L < endTime
				|| isLastRange && maxTime > endTime) {
			return true;
		}
		return false;
	}
}
