/*
 * Four levels, each with a two-bit value. FOR_BITS is indexed by that value, so FOR_BITS[2] is H.
 */
package unnamed;

public enum ErrorCorrectionLevel {

  L(0x01),
  M(0x00),
  Q(0x03),
  H(0x02);

  public final int bits;

  ErrorCorrectionLevel(int bits) {
    this.bits = bits;
  }

  public int getBits() {
    return bits;
  }

  public static final ErrorCorrectionLevel[] FOR_BITS = {M, L, H, Q};
}
