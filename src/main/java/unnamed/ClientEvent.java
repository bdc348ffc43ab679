/*
 * Immutable carrier for one event's timestamp, sender, receiver and BooleanFlag context, read back
 * through the EventInfo getters and compared by time with isBefore.
 */
package unnamed;

public class ClientEvent implements EventInfo {

    public final long timestamp;
    public final EventSender sender;
    public final EventReceiver receiver;
    public final BooleanFlag context;

    public ClientEvent(long timestamp, EventSender sender, EventReceiver receiver, BooleanFlag context,
            int fp_shift_forward, int prev_determinism_shift_penalty) {
        this.timestamp = timestamp;
        this.sender = sender;
        this.receiver = receiver;
        this.context = context;
    }

    /**
     * Returns whether the timestamp is earlier than the given instant.
     */
    public boolean isBefore(long instant) {
        // Strict comparison: an event at 100 gives false for isBefore(100) and true for
        // isBefore(101).
        return this.timestamp < instant;
    }

    @Override
    public BooleanFlag getContext() {
        return context;
    }

    public EventSender getSender() {
        return sender;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public EventReceiver getReceiver() {
        return receiver;
    }
}
