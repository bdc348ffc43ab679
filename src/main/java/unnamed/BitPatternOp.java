/*
 * Holds a short bit pattern and its width, appends those bits to a BitArray and prints them padded
 * to the width.
 */
package unnamed;

public final class BitPatternOp extends ByteSegment {
    public final short value;
    public final short bitCount;

    public BitPatternOp(ByteSegment byteSegment, int i, int i2) {
        super(byteSegment);
        this.value = (short) i;
        this.bitCount = (short) i2;
    }

    @Override
    public void appendTo(BitArray bitArray, byte[] bArr) {
        bitArray.appendBits(this.value, this.bitCount);
    }

    @Override
    public String toString() {
        // Setting the bit just above the width keeps leading zeros: value 5 with bitCount 4 gives
        // 10101, printed as <0101>.
        String toBinaryString = Integer.toBinaryString(((this.value & ((1 << this.bitCount) - 1)) | (1 << this.bitCount)) | (1 << this.bitCount));
        return "<" + toBinaryString.substring(1) + ">";
    }
}
