/*
 * Holds a message lazily, as a parsed MessageFrame, its serialized ByteString, or both. getBytes
 * fills bytes from the message on demand, getOrInitMessage fills an empty message slot, and
 * replaceMessage swaps the message and drops the stale bytes. Both fields are volatile, and
 * first-time fills use double-checked locking on this.
 */
package unnamed;

public class LazyField2 {
    static {
        ExtensionRegistry.getInstance();
    }

    public volatile MessageFrame message;
    public volatile ByteString bytes;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LazyField2)) {
            return false;
        }
        LazyField2 other = (LazyField2) obj;

        // When only one side holds a message, getOrInitMessage is called on the other side with
        // m1.get() or m2.get(), so comparing can fill in the other object's message.
        final MessageFrame m1 = message;
        final MessageFrame m2 = other.message;
        if (m1 == null && m2 == null) {
            return getBytes().equals(other.getBytes());
        } else if (m1 != null && m2 != null) {
            return m1.equals(m2);
        } else if (m1 != null) {
            return m1.equals(other.getOrInitMessage(m1.get()));
        } else {
            return getOrInitMessage(m2.get()).equals(m2);
        }
    }

    @Override
    public int hashCode() {
        // A constant hash keeps equal fields in the same bucket, even when one holds bytes and the
        // other holds a message.
        return 1;
    }

    public final int getSerializedSize() {
        if (bytes != null) {
            return bytes.size();
        } else if (message != null) {
            return message.getSize();
        } else {
            return 0;
        }
    }

    /**
     * This is double-checked: the recheck under the lock stops two threads from both serializing,
     * and with no message the bytes become EMPTY.
     */
    public final ByteString getBytes() {
        if (bytes != null) {
            return bytes;
        } else {

            synchronized (this) {
                if (bytes != null) {
                    return bytes;
                } else {
                    if (message == null) {
                        bytes = ByteString.EMPTY;
                    } else {
                        bytes = message.getBody();
                    }
                }
                return bytes;
            }
        }
    }

    public final MessageFrame getOrInitMessage(MessageFrame defaultInstance) {
        if (message == null) {
            synchronized (this) {
                if (message == null) {
                    try {
                        if (false) {
                            throw (ProtoException) null;
                        }
                        message = defaultInstance;
                        bytes = ByteString.EMPTY;
                    } catch (ProtoException e) {
                        message = defaultInstance;
                        bytes = ByteString.EMPTY;
                    }
                }
            }
        }

        return message;
    }

    public final MessageFrame replaceMessage(MessageFrame replacement) {
        MessageFrame previousMessage = message;
        // Bytes are cleared so that getBytes and getSerializedSize recompute from the replacement
        // instead of the old message.
        bytes = null;
        message = replacement;
        return previousMessage;
    }
}
