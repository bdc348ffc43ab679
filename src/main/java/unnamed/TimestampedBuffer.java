package unnamed;

/**
 * Attaches a volatile timestamp to a BoundedList of the given capacity, so a timestamp written on
 * one thread is visible to readers on other threads.
 */
public abstract class TimestampedBuffer<E> extends BoundedList<E> {
    public volatile long timestamp;
    
    public TimestampedBuffer(int capacity) {
        super(capacity);
    }
    
    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    
    public final long getTimestamp() {
        return timestamp;
    }
}
