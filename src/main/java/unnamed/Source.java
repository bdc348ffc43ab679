/*
 * Closeable readable stream: read takes a Buffer and a byte count and returns a long, and timeout
 * exposes the stream's Timeout.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;

public interface Source extends Closeable {
    long read(final Buffer source, long n) throws IOException;

    Timeout timeout();

    @Override
    void close() throws IOException;
}
