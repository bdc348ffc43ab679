/*
 * Joins Sink with NIO's WritableByteChannel and adds writers that each return the sink itself, so
 * calls can be chained, plus access to its Buffer and an OutputStream.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.WritableByteChannel;

public interface BufferedSink extends Sink, WritableByteChannel {
    /**
     * Unlike the chained writers, this consumes a whole Source and returns a long instead of the
     * sink.
     */
    long writeAll(Source source) throws IOException;

    BufferedSink write(ByteString byteString) throws IOException;

    BufferedSink writeUtf8(String string) throws IOException;

    BufferedSink b(long v) throws IOException;

    BufferedSink c(long v) throws IOException;

    Buffer buffer();

    /**
     * Overrides a supertype's flush; an IOException from it reaches the caller.
     */
    @Override
    void flush() throws IOException;

    BufferedSink h() throws IOException;

    OutputStream outputStream();

    BufferedSink write(byte[] source) throws IOException;

    BufferedSink write(byte[] source, int offset, int byteCount) throws IOException;

    BufferedSink writeByte(int b) throws IOException;

    BufferedSink writeInt(int i) throws IOException;

    BufferedSink writeShort(int s) throws IOException;
}
