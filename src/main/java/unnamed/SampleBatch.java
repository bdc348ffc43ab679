package unnamed;

import java.util.List;

/**
 * What the sleep graph draws: the span of the session and its sleep state changes, each
 * {start time, state}.
 */
public class SampleBatch {
    public long timestamp;
    public List<long[]> sleepSegs;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public List<long[]> getValues() {
        return sleepSegs;
    }

    public void setSleepSegs(List<long[]> sleepSegs) {
        this.sleepSegs = sleepSegs;
    }
}
