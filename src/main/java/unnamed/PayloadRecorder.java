/*
 * Contract for a tagged recorder that takes timestamped strings, can be reset or flushed, and
 * exposes what it holds as a byte payload.
 */
package unnamed;

public interface PayloadRecorder {
    String getTag();

    void record(long timestamp, String str);

    void reset();

    void flush();

    byte[] getPayload();
}
