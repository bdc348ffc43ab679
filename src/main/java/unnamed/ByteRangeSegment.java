/*
 * Writes a slice of a byte buffer into a bit stream. Each byte takes 8 bits, and the slice is
 * preceded by a 5-bit marker of 31 and a length field.
 */
package unnamed;

public final class ByteRangeSegment extends BitOp {

  public final short startIndex;
  public final short length;

  public ByteRangeSegment(BitOp ptr, int sOffset, int lenToEncode) {
    super(ptr);
    this.startIndex = (short) sOffset;
    this.length = (short) lenToEncode;
  }

  @Override
  public void write(BitWriter wrtBitStream, final byte[] buffer) {
    for (int i = 0; i < length; i++) {
      // For length 40, byte 0 is preceded by 31 then 31, and byte 31 by 31 then 9. For length 100,
      // a single header of 31 then 69 in 16 bits is written.
      if (i == 0 || (i == 31 && length <= 62)) {
        // A header goes before the first byte, and again before byte 31 when the length is at most 62
        wrtBitStream.appendBits(31, 5);
        if (length > 62) {
          wrtBitStream.appendBits(length - 31, 16);
        } else {
          if (i == 0) {
            //length <= 62
            wrtBitStream.appendBits(Math.min(length, 31), 5);
          } else {
            wrtBitStream.appendBits(length - 31, 5);
          }
        }
      }
      wrtBitStream.appendBits(buffer[startIndex + i], 8);
    }
  }

  @Override
  public String toString() {
    // The shown range is inclusive: start 5 with length 3 prints <5::7>.
    return "<" + (int) startIndex + "::" + (startIndex + length - 1) + ">";
  }
}
