/*
 * Abstract value type for a batch of log events, with wall time, uptime, source id or name,
 * priority and source extras. Instances are made through the builder that newBuilder returns,
 * whose concrete class is GeneratedEvents.GeneratedBuilder.
 */
package unnamed;

import java.util.List;

public abstract class LogEventRecord {
    public abstract long getTime();

    public abstract Integer getSourceId();

    public abstract long getUptime();

    public abstract List<LogEvent> getEvents();

    public abstract EventPriority getPriority();

    public abstract EventSource getEventSource();

    public abstract String getSourceName();

    public static Builder newBuilder() {
        // Returns a fresh builder on each call.
        return new GeneratedEvents.GeneratedBuilder();
    }

    public abstract static class Builder {
        public abstract Builder setTime(long time);

        public abstract Builder setSourceId(Integer sourceId);

        public abstract Builder setUptime(long uptime);

        public abstract Builder setEvents(List<LogEvent> events);

        public abstract Builder setPriority(EventPriority p);

        public abstract Builder setEventSource(EventSource sourceExtras);

        public abstract Builder setSourceName(String name);

        public abstract LogEventRecord build();

        public Builder setSourceIdValue(int sourceId) {
            // Boxes the int and passes it to setSourceId.
            this.setSourceId(Integer.valueOf(sourceId));
            return this;
        }

        public Builder setName2(String name) {
            // Passes the name straight to setSourceName.
            this.setSourceName(name);
            return this;
        }
    }
}
