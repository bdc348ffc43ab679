package unnamed;

/** 
 * Output to a fixed-size buffer.
 */
public final class OutputBuffer  {
  public final byte[] buffer;
  public final CodedOutputStream writer;

  public OutputBuffer(int bufferSize) {
    this.buffer = new byte[bufferSize];
    this.writer = CodedOutputStream.a(buffer);
  }

  public ByteString createStream() {
    // The writer is finished before the buffer array is wrapped, and the whole array is passed on.
    writer.b();
    return new LiteralByteString(buffer);
  }

  
  /** Returns the {@link CodedOutputStream} that writes into the buffer. */
  public CodedOutputStream getWriter() {
    return writer;
  }
}
