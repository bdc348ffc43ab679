/*
 * Scale fractions from full down to sixteenth, each with a byte id from 1 to 5.
 */
package unnamed;

public enum ScaleFraction {
  FULL(1), HALF(2), QUARTER(3), EIGHTH(4), SIXTEENTH(5);

  public final byte id;

  ScaleFraction(int id) {
    this.id = (byte) id;
  }

  public byte getId() {
    return id;
  }
}
