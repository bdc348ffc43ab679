package unnamed;

/**
 * A sleep session as the tracker reports it: start and end times, the minutes slept and in deep
 * sleep, the quality, and the state changes as pairs of time and state.
 */
public class SdkSleepSession {
    public long startTime;
    public long endTime;
    public long sleepMinutes;
    public long deepSleepMinutes;
    public float normalizedSleepQuality;
    public int[] stateChanges;
}
